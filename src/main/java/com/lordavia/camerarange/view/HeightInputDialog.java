/*
 * Shows a height picker dialog: it loads the saved height, keeps a label and a scale wheel in step
 * as the wheel moves, and on OK hands the chosen whole-centimetre value to the host activity and
 * saves it. The value under "height_man" is read when the dialog opens and written on confirm, so
 * the next open starts where the last confirm left off.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lordavia.camerarange.R;

import app.util.CameraPrefs;
import app.util.DensityUtil;

/**
 * 输入身高对话
 */

public class HeightInputDialog extends DialogFragment {
    public interface HeightInputListener {
        void onHeightConfirmed(int height);
    }

    private View contentView;
    private Measure_heightview heightView;
    private TextView heightText;
    private int height=170;
    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_camera2, null);
        heightText=(TextView) contentView.findViewById(R.id.tv_camera2_inputheight);
        heightView = (Measure_heightview) contentView.findViewById(R.id.dialog_camera_measure);
        // A stored 0 is treated as no saved height, so the dialog opens at 170.
        if (CameraPrefs.getIntValue("height_man")==0){
            height=170;
        }else {
            height=CameraPrefs.getIntValue("height_man");
        }
        heightText.setText(height + "cm");

        heightView.setTickStyle(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(32.0F),
                DensityUtil.dpToPx(24.0F), DensityUtil.dpToPx(14.0F), DensityUtil.dpToPx(9.0F),
                DensityUtil.dpToPx(24.0F));

        // The wheel is handed the same height the label already shows, so both start out agreeing.
        heightView.setRange(height, 20.0F, 200.0F, 1);
        heightView.setValueChangeListener(new Measure_heightview.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                // The cast truncates, so a wheel value of 170.9 becomes 170.
                height = (int) value;
                heightText.setText(height + "cm");
            }
        });

        // The host activity must implement HeightInputListener or the cast on OK fails; it is told
        // the height before the height is saved. Cancel has no handler and leaves the saved value
        // as it was.
        builder.setView(contentView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((HeightInputListener)getActivity()).onHeightConfirmed(height);
                CameraPrefs.putInt3("height_man",height);
            }
        }).setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

}
