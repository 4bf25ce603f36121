package app.common.core;

/**
 * Forwards both throwables unchanged to ExceptionUtils.addSuppressed.
 */
public abstract class ExceptionHelper extends ExceptionUtils {
   public static void addSuppressed(Throwable exception, Throwable exception2) {
      ExceptionUtils.addSuppressed(exception, exception2);
   }
}
