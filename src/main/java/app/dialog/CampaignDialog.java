package app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.commonui.R;

/**
 * Start-up notice of the campaign the server holds for the logged-in user (User2.campaign, a
 * text).
 */
public class CampaignDialog {
    private final AlertDialog dialog;

    public CampaignDialog(Activity activity, String campaign) {
        dialog = new AlertDialog.Builder(activity)
                .setMessage(campaign)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
