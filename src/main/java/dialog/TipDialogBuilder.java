package dialog;

import android.app.Activity;
import android.widget.TextView;

import com.lordavia.userdatacollection.core.R;

/**
 * The permission rationale dialog (layout tip_dlg): the consent dialog with a title.
 */
public class TipDialogBuilder extends ConsentDialogBuilder {

    public TipDialogBuilder(Activity activity) {
        super(activity, R.layout.tip_dlg);
    }

    public TipDialogBuilder title(int title) {
        ((TextView) view.findViewById(R.id.alertTitle)).setText(title);
        return this;
    }
}
