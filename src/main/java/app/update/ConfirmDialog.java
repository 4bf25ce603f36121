package app.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.commonui.R;

/**
 * The update prompt: a text and the buttons added to it, the first answering onConfirm, the
 * second onCancel. A click does not close the dialog: the callback decides (a forced update stays
 * open).
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleText;
    private final Button confirmButton;
    private final Button cancelButton;
    private int buttonCount;
    private ConfirmDialogCallback callback;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_default);
        titleText = findViewById(R.id.title);
        confirmButton = findViewById(R.id.butOK);
        cancelButton = findViewById(R.id.butCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setCallback(ConfirmDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * The text shown; Dialog.setTitle(int) comes here too, so a later call replaces it.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Labels the confirm button, then the cancel button.
     */
    public void addButton(int textId) {
        (buttonCount++ == 0 ? confirmButton : cancelButton).setText(textId);
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public void setClosable(boolean closable) {
        setCancelable(closable);
        setCanceledOnTouchOutside(closable);
    }

    /**
     * A forced update offers no way to put it off.
     */
    public void applyForced() {
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (callback == null) {
            return;
        }
        if (view == confirmButton) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }
}
