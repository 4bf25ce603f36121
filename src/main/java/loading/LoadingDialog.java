/*
 * Builds its content in code rather than from a layout: a row holding a spinner and the loading
 * text, padded by 20 dp. Back is swallowed by the onBackPressed override while backCancelable is
 * false.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordavia.core.R;

/**
 * A small modal spinner shown while a request runs. setBackCancelable(false) keeps it open on
 * Back; touches outside are handled by setCanceledOnTouchOutside as usual.
 */
public class LoadingDialog extends Dialog {
    private boolean backCancelable = true;

    public LoadingDialog(Context context) {
        super(context);
        // Converts 20 dp to pixels; density 2.0 gives 40 px, and 1.5 gives 30 px, with any
        // fraction dropped by the cast.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.loading);
        text.setPadding(padding, 0, 0, 0);
        content.addView(text);
        setContentView(content);
    }

    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    @Override
    public void onBackPressed() {
        // Skipping super leaves the dialog open; the flag starts true, so Back closes it by
        // default.
        if (backCancelable) {
            super.onBackPressed();
        }
    }
}
