package dialog;

import android.content.Context;
import android.view.View;

import com.lordavia.commonui.R;

/**
 * A notice with one button: the confirm dialog without its cancel button. The button runs its
 * listener, then closes the dialog (no camera on MainActivity, AR unavailable on MyArFragment).
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context) {
        super(context);
        findViewById(R.id.butCancel).setVisibility(View.GONE);
    }
}
