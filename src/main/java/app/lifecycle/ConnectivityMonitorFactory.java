package app.lifecycle;

import android.content.Context;

/**
 * A factory class that constructs a {@link ConnectivityMonitor} for checking network connectivity.
 */
public interface ConnectivityMonitorFactory {

    /**
     * Constructs an {@link ConnectivityMonitor}.
     *
     * @param context  The context to use to register the monitor.
     * @param listener The listener to notify when network connectivity changes.
     */
    ConnectivityMonitor build(
            Context context,
            ConnectivityMonitor.ConnectivityListener listener);
}
