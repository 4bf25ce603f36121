/*
 * Sends and receives the user-change event inside the app process through LocalBroadcastManager,
 * taking the application context from CommonApiManager for each register, send and unregister. The
 * action string is built once from the package name when the class loads, so CommonApiManager must
 * already hold a context before any member here is first touched.
 */
package app.common;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lordavia.commonapi.CommonApiManager;

public abstract class BroadcastHelper {
   public static final String packageName;
   public static final String userChangeAction;


   public static void registerUserChangeReceiver(BroadcastReceiver receiver) {
      IntentFilter intentFilter = new IntentFilter(userChangeAction);

      registerReceiver2(receiver, intentFilter);
   }

   public static void registerReceiver2(BroadcastReceiver receiver, IntentFilter intentFilter) {
    LocalBroadcastManager.getInstance(CommonApiManager.getInstance().getContext()).registerReceiver(receiver, intentFilter);
   }

   /**
    * Receivers added through registerUserChangeReceiver match this action and read the type from
    * the EXTRA_USER_CHANGE_TYPE int extra.
    */
   public static void sendUserChange(int type) {
    Intent intent = new Intent();
      intent.setAction(userChangeAction);
       intent.putExtra("EXTRA_USER_CHANGE_TYPE", type);
      sendBroadcast2(intent);
   }

   public static void sendBroadcast2(Intent intent) {
    LocalBroadcastManager.getInstance(CommonApiManager.getInstance().getContext()).sendBroadcast(intent);
   }

   public static void unregisterReceiver2(BroadcastReceiver receiver) {
    LocalBroadcastManager.getInstance(CommonApiManager.getInstance().getContext()).unregisterReceiver(receiver);
   }

   static {
    packageName = CommonApiManager.getInstance().getContext().getPackageName();
    // A package named x.y gives the action x.y.CURRENT_USER_CHANGE.
    userChangeAction = packageName + ".CURRENT_USER_CHANGE";
   }

}
