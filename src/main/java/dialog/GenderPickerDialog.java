/*
 * Shows update_sex as a full-width bottom sheet with a slide-in animation, and sends all four
 * options through one click handler. The handler dismisses first, then maps the clicked id to a
 * gender code. It calls updateUserInfo with that code as the fourth argument and null for every
 * other argument, so a choice hands over only the gender.
 */
package dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordavia.commonui.R;
import com.lordavia.commonui.account.act.UserInfoActivity;

/**
 * Bottom sheet to pick the gender: man (0), woman (1) or keep secret (-1). A choice closes the
 * dialog and is sent through the profile screen's updateUserInfo; cancel only closes it.
 */
public class GenderPickerDialog extends Dialog implements View.OnClickListener {
    private final UserInfoActivity activity;

    public GenderPickerDialog(UserInfoActivity activity) {
        super(activity, R.style.default_dialog);
        this.activity = activity;
        setContentView(R.layout.update_sex);
        findViewById(R.id.man).setOnClickListener(this);
        findViewById(R.id.woman).setOnClickListener(this);
        findViewById(R.id.secret).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        // Window settings come after setContentView; MATCH_PARENT width with bottom gravity makes
        // the sheet span the screen at its bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_bottom_in);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // The cancel id matches none of the branches below, so dismissing is all it does.
        dismiss();
        if (view.getId() == R.id.man) {
            activity.updateUserInfo(null, null, null, 0, null);
        } else if (view.getId() == R.id.woman) {
            activity.updateUserInfo(null, null, null, 1, null);
        } else if (view.getId() == R.id.secret) {
            activity.updateUserInfo(null, null, null, -1, null);
        }
    }
}
