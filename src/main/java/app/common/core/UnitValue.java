/*
 * The private constructor leaves INSTANCE as the only object; toString gives kotlin.Unit.
 */
package app.common.core;

public final class UnitValue {
   public static final UnitValue INSTANCE = new UnitValue();

   private UnitValue() {
   }

   @Override
   public String toString() {
      return "kotlin.Unit";
   }
}
