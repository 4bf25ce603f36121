/*
 * Builds a network connectivity monitor only when the app holds ACCESS_NETWORK_STATE. Otherwise it
 * returns a monitor whose callbacks do nothing, so callers never check the permission themselves.
 */
package app.lifecycle;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {

  @Override
  public ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityListener listener) {
    String permission = "android.permission.ACCESS_NETWORK_STATE";
    boolean hasPermission = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    if (!hasPermission) {
      return new NoopConnectivityMonitor();
    }

    return new NetworkConnectivityMonitor(context, listener);
  }

}
