package loading;

import android.app.Dialog;
import android.content.Context;

import com.lordavia.commonui.R;

/**
 * A small modal spinner shown while a request runs. setBackCancelable(false) keeps it open on
 * Back; touches outside are handled by setCanceledOnTouchOutside as usual.
 */
public class LoadingDialog extends Dialog {
    private boolean backCancelable = true;

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
    }

    public void setBackCancelable(boolean backCancelable) {
        this.backCancelable = backCancelable;
    }

    @Override
    public void onBackPressed() {
        if (backCancelable) {
            super.onBackPressed();
        }
    }
}
