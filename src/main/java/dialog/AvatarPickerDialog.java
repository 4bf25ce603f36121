package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordavia.commonui.R;

/**
 * Bottom sheet asking where a new avatar comes from: the gallery or the camera. A choice closes the
 * dialog and is passed to the listener; cancel only closes it.
 */
public class AvatarPickerDialog extends Dialog implements View.OnClickListener {

    public interface OnSourceSelectListener {
        void onGallerySelected();

        void onCameraSelected();
    }

    private final OnSourceSelectListener listener;

    public AvatarPickerDialog(Context context, OnSourceSelectListener listener) {
        super(context, R.style.default_dialog);
        this.listener = listener;
        setContentView(R.layout.upload_photo);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.photograph).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.anim_bottom_in);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        if (view.getId() == R.id.album) {
            listener.onGallerySelected();
        } else if (view.getId() == R.id.photograph) {
            listener.onCameraSelected();
        }
    }
}
