/*
 * Builds a two-button dialog from the dialog_default layout and keeps its title and button views,
 * so later setters can relabel them. Callers either pass a callback to a constructor or use the
 * bare constructor with setPositiveButton and setNegativeButton. Both routes end in onClick, which
 * tells confirm from cancel by comparing the clicked view with the confirm button. TipDialog
 * reuses this by hiding the cancel button.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.commonui.R;

/**
 * A question with a cancel and a confirm button. Either button runs its listener, then the
 * callback, then closes the dialog.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleText;
    private final Button confirmButton;
    private final Button cancelButton;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private ConfirmDialogCallback callback;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_default);
        titleText = findViewById(R.id.title);
        confirmButton = findViewById(R.id.butOK);
        cancelButton = findViewById(R.id.butCancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public ConfirmDialog(Context context, int titleId, ConfirmDialogCallback callback) {
        this(context, context.getString(titleId), callback);
    }

    public ConfirmDialog(Context context, String title, ConfirmDialogCallback callback) {
        // Runs first so the views exist before setTitle, which writes into the layout's title view
        // rather than the window title.
        this(context);
        setTitle(title);
        this.callback = callback;
    }

    /**
     * The question shown; Dialog.setTitle(int) comes here too.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Labels the confirm button; a null listener leaves the click to the callback.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        confirmButton.setText(text);
        positiveListener = listener;
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getString(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        cancelButton.setText(text);
        negativeListener = listener;
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getString(textId), listener);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons use this listener, so any view other than the confirm button counts
        // as cancel.
        boolean confirm = view == confirmButton;
        View.OnClickListener listener = confirm ? positiveListener : negativeListener;
        if (listener != null) {
            // Both the listener and the callback fire when both are set; for example, confirm runs
            // positiveListener.onClick, then callback.onConfirm.
            listener.onClick(view);
        }
        if (callback != null) {
            if (confirm) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
        // Dismissing last means the listener and callback both run while the dialog is still
        // showing.
        dismiss();
    }
}
