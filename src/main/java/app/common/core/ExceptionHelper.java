package app.common.core;

import kotlin.ExceptionsKt;

/**
 * Forwards both throwables unchanged to ExceptionsKt.addSuppressed.
 */
public abstract class ExceptionHelper {
   public static void addSuppressed(Throwable exception, Throwable suppressed) {
      ExceptionsKt.addSuppressed(exception, suppressed);
   }
}
