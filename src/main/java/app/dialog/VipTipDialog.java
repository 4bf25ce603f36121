package app.dialog;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.camerarange.R;
import com.lordavia.commonui.vip.act.BeComeVipActivity;

/**
 * Start-up tip for a user who is not logged in: what VIP brings, with a way to the VIP page.
 */
public class VipTipDialog {
    private final AlertDialog dialog;

    public VipTipDialog(final Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.vip_remind_title)
                .setMessage(R.string.vip_remind_describe)
                .setPositiveButton(R.string.vip_remind_go, (d, which) -> activity.startActivity(new Intent(activity, BeComeVipActivity.class)))
                .setNegativeButton(com.lordavia.commonui.R.string.next_time, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
