package app.logging;

/**
 * Log sink for ad events, set on AdsManager and handed to every ad. An implementation gives info
 * and error; log and debug go to info unless it says otherwise.
 */
public interface AdEventLogger {
    void info(String type, String message);

    void error(String type, String message);

    default void log(String type, String message) {
        info(type, message);
    }

    default void debug(String type, String message) {
        info(type, message);
    }
}
