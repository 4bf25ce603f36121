package app.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.lordavia.camerarange.R;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.User2;

import app.scoring.AppApi;

/**
 * Start-up offer to a logged-in user without a phone number: binding one earns points (the
 * main screen rewards a bound number). A user who has a number gets no offer.
 */
public class PhoneBindDialog {
    private final AlertDialog dialog;

    public PhoneBindDialog(final Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(com.lordavia.commonui.R.string.phone_bind)
                .setMessage(R.string.phone_bind_tip_1)
                .setPositiveButton(com.lordavia.commonui.R.string.bind_immediately, (d, which) -> AppApi.getScoreManager().checkPhoneBound(activity))
                .setNegativeButton(com.lordavia.commonui.R.string.next_time, null)
                .create();
    }

    public void show() {
        User2 user = CommonApiManager.getUserManager().getCurrentUser();
        if (user != null && TextUtils.isEmpty(user.getMobile())) {
            dialog.show();
        }
    }
}
