/*
 * Being a NullPointerException, it is caught by any handler for that type.
 */
package app.common.core;

public class NullValueException extends NullPointerException {
   public NullValueException() {
   }

   public NullValueException(String message) {
      super(message);
   }
}
