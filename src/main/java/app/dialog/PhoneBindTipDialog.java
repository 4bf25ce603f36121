package app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.R;

import app.scoring.AppApi;

/**
 * Start-up tip, when the config asks for it, that the logged-in user should bind a phone number;
 * "bind now" opens the binding screen. A user who has a number gets no tip.
 */
public class PhoneBindTipDialog {
    private final AlertDialog dialog;

    public PhoneBindTipDialog(final Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.phone_bind_tip_title)
                .setMessage(R.string.phone_bind_tip)
                .setPositiveButton(R.string.bind_immediately, (d, which) -> AppApi.getScoreManager().checkPhoneBound(activity))
                .setNegativeButton(R.string.next_time, null)
                .create();
    }

    public void show() {
        User2 user = CommonApiManager.getUserManager().getCurrentUser();
        if (user != null && TextUtils.isEmpty(user.getMobile())) {
            dialog.show();
        }
    }
}
