/*
 * Base for the app's activities. It provides a static login gate that opens the login screen for
 * signed-out users, helpers that set text on the layout's shared tvTitle view, and a destroyed
 * flag that subclasses can check in async callbacks.
 */
package com.lordavia.commonui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonui.account.act.ThreeLoginActivity;
import com.lordavia.core.component.AdBaseActivity;

public abstract class CommonBaseActivity extends AdBaseActivity {
    protected boolean destroyed = false;

    /**
     * Returns true only when the user manager reports a login. Otherwise it launches
     * ThreeLoginActivity and returns false, so callers should abandon their action on false.
     */
    public static boolean requireLogin(Context context) {
        if (!CommonApiManager.getUserManager().isLoggedIn()) {
            context.startActivity(new Intent(context, ThreeLoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Both title setters need the current layout to contain a view with id tvTitle.
     */
    protected void setTitleRes(int res) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(res);
    }

    protected void setTitleText(String title) {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
