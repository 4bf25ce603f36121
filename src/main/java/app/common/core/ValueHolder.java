/*
 * Lazy implementation around an already known value: getValue returns what the constructor
 * received, isInitialized always answers true, and toString shows the value, or null as text.
 */
package app.common.core;

import java.io.Serializable;

import kotlin.Lazy;

public final class ValueHolder implements Lazy, Serializable {
   private final Object value;

   public ValueHolder(Object value) {
      this.value = value;
   }

   @Override
   public Object getValue() {
      return this.value;
   }

   @Override
   public boolean isInitialized() {
      return true;
   }

   @Override
   public String toString() {
      return String.valueOf(this.getValue());
   }
}
