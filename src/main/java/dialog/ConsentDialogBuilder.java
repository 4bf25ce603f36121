/*
 * Inflates a layout once in the constructor and wraps it in an AlertDialog, so every fluent setter
 * edits the same view and dialog, and show displays it and returns it. TipDialogBuilder passes its
 * own layout through the protected constructor and reaches the inflated view through the protected
 * field. The buttons are wired by hand, not through AlertDialog's button API, so each click passes
 * the dialog and the matching BUTTON_* constant, as a standard dialog callback would.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordavia.userdatacollection.core.R;

/**
 * The privacy consent dialog (layout consent_dlg): an HTML message and two buttons, each of which
 * closes the dialog and reports to its listener.
 */
public class ConsentDialogBuilder {
    protected final View view;
    private final AlertDialog dialog;

    public ConsentDialogBuilder(Activity activity) {
        this(activity, R.layout.consent_dlg);
    }

    protected ConsentDialogBuilder(Activity activity, int layout) {
        // Inflated with no parent because the AlertDialog holds the view; the layout needs the ids
        // used by the setters that get called.
        view = LayoutInflater.from(activity).inflate(layout, null);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
    }

    public ConsentDialogBuilder cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConsentDialogBuilder message(String html) {
        ((TextView) view.findViewById(R.id.alertMessage)).setText(Html.fromHtml(html));
        return this;
    }

    public ConsentDialogBuilder negativeButton(int text, DialogInterface.OnClickListener listener) {
        return button(R.id.btn_cancel, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    public ConsentDialogBuilder positiveButton(int text, DialogInterface.OnClickListener listener) {
        return button(R.id.btn_confirm, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public AlertDialog show() {
        dialog.show();
        return dialog;
    }

    private ConsentDialogBuilder button(int id, int text, DialogInterface.OnClickListener listener, int which) {
        TextView button = view.findViewById(id);
        button.setText(text);
        // A button whose setter is never called keeps whatever visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            // The dialog is gone before the listener runs; the listener must be non-null, or the
            // click throws.
            dialog.dismiss();
            listener.onClick(dialog, which);
        });
        return this;
    }
}
