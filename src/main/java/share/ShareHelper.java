package share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.core.R;

import account.AccountConfig;

/**
 * Sharing the app and asking for a rating. Once the user has gone to rate, the flag
 * "KEY_IS_COMMENTED" in "PRE_DEFAULT" (BaseActivity's comment prompt reads it too) keeps every
 * rate prompt away.
 */
public abstract class ShareHelper {

    public static boolean isRated(Context context) {
        return context.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).getBoolean("KEY_IS_COMMENTED", false);
    }

    /**
     * Opens the app's store page, where the user rates or updates it.
     */
    public static void openRatePage(Activity activity) {
        activity.getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE).edit().putBoolean("KEY_IS_COMMENTED", true).apply();
        AccountConfig.getInstance().openAppPage(activity, activity.getPackageName());
    }

    /**
     * Asks for a rating unless the user has rated already or the screen is closing.
     */
    public static void openRateDialog(final Activity activity) {
        if (activity == null || activity.isFinishing() || isRated(activity)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_goto_comment)
                .setMessage(R.string.dlg_rate_notification)
                .setPositiveButton(R.string.go_to_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRatePage(activity);
                    }
                })
                .setNegativeButton(R.string.no_thanks, null)
                .show();
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String url = AccountConfig.getInstance().getAppPageUrl(activity.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_content, url));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
