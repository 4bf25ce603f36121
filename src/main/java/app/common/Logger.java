/*
 * Static logging entry points. log and logTagged pass text to printChunked only while the enabled
 * flag is true, and logStackTrace forwards to logErrorWithTrace under the fixed tag acmeapp_tag,
 * the same tag log uses.
 */
package app.common;

public abstract class Logger {
   /**
    * Public and mutable, so any caller can switch logTagged, and with it log, off at run time.
    */
   public static boolean enabled = true;


   public static void log(String msg) {
      logTagged("acmeapp_tag", msg);
   }

   public static void logInfo(String tag, String msg) {
   }

   public static void logDebugWithTrace(String tag, String msg, Throwable throwable) {
   }

   public static void logVerbose(String msg) {
   }

   public static void logWarning(String msg) {
   }

   public static void logErrorWithTrace(String tag, String msg, Throwable t) {
   }

   public static void logStackTrace(String msg, Throwable throwable) {
      logErrorWithTrace("acmeapp_tag", msg, throwable);
   }

   public static void logException(String msg, Throwable throwable) {
   }

   public static void logThrowable(String msg, Throwable throwable) {
   }

   public static void logTagged(String tag, String msg) {
      if (enabled) {
         printChunked(tag, msg);
      }

   }

   private static void printChunked(String tag, String msg) {
      // msg must be non-null. A 7000-character message with no repeated text yields two
      // 3072-character chunks and a final 856-character piece.
      if (msg.length() > 3072) {
         // long messages are split into chunks; the chunk text is built but not written out
         while(msg.length() > 3072) {
            String msgChunk = msg.substring(0, 3072);
            msg = msg.replace(msgChunk,"");
            new StringBuilder().append("-------------------").append(msgChunk);
         }

         new StringBuilder().append("-------------------").append(msg);
      }

   }
}
