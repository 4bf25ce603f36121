package app.lifecycle;

/**
 * An interface for listening to network connectivity events.
 *
 * @see ConnectivityMonitorFactory
 */
public interface ConnectivityMonitor extends Lifecycle {
    /**
     * A listener to notify when connectivity has changed between connected to disconnected states.
     */
    interface ConnectivityListener {

        /**
         * Called when network connectivity changes.
         *
         * @param isConnected {@code true} if the device appears to have a usable network connection, {@code false}
         *                    otherwise.
         */
        void onConnectivityChanged(boolean isConnected);
    }
}
