/*
 * Lets the user pick a height on a scale wheel and then opens the camera screen with it. Buttons
 * from the dialog's own layout, not builder buttons, drive the outcome: cancel only dismisses,
 * while confirm notifies the optional listener, saves the height under "height_man", and starts
 * Camera2Activity with the height and the type set through setType. The result of that activity
 * returns to the hosting activity under request code 102.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordavia.camerarange.Camera2Activity;
import com.lordavia.camerarange.R;

import app.util.CameraPrefs;
import app.util.DensityUtil;

/**
 * 选择身高并打开相机的对话框
 */

public class HeightSelectDialog extends DialogFragment implements View.OnClickListener {

    public interface HeightSelectListener {
        void onSelected();
    }

    private View contentView;
    private Button sureButton;
    private Button cancelButton;
    private float defaultHeight = 170;
    private TextView heightText;
    /**
     * Passed as the "type" extra; it stays 0 unless setType is called before confirm.
     */
    private int selectedType;
    private int selectedHeight;
    private HeightSelectListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.fragment_short, null);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure_2);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel_2);
        heightText = (TextView) contentView.findViewById(R.id.tv_showheight);
        selectedHeight = CameraPrefs.getIntValue("height_man");
        // A stored 0 means no saved height. The float default prints as "170.0cm" here, while a
        // saved 165 prints as "165cm".
        if (selectedHeight==0){
            heightText.setText(defaultHeight + "cm");
            selectedHeight = (int) defaultHeight;
        }else {
            heightText.setText( selectedHeight+ "cm");
        }

        Measure_heightview measureView = (Measure_heightview) contentView.findViewById(R.id.scaleWheelView_height);

        measureView.setTickStyle(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(32.0F),
                DensityUtil.dpToPx(24.0F), DensityUtil.dpToPx(14.0F), DensityUtil.dpToPx(9.0F),
                DensityUtil.dpToPx(24.0F));

        // The wheel starts at the same height the label shows.
        measureView.setRange(selectedHeight, 20.0F, 200.0F, 1);
        measureView.setValueChangeListener(new Measure_heightview.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                heightText.setText((int) value + "cm");
                selectedHeight = (int) value;
            }
        });

        // The buttons are part of the inflated layout, so they get click handlers here and must
        // dismiss the dialog themselves.
        bindButtons();

        builder.setView(contentView);

        return builder.create();
    }

    private void bindButtons() {
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setListener(HeightSelectListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.selectedType = type;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_2) {
            getDialog().dismiss();
        } else if (v.getId() == R.id.btn_sure_2) {
            // The listener is optional and runs before the height is saved and the camera screen
            // starts.
            if (listener != null) {
                listener.onSelected();
            }
            CameraPrefs.putInt3("height_man", selectedHeight);

            Intent intent = new Intent(getActivity(), Camera2Activity.class);
            // The height goes out under the key "height_men", which differs from the preferences
            // key "height_man".
            intent.putExtra("height_men", selectedHeight);
            intent.putExtra("type", selectedType);
            // Started from the activity rather than this fragment, so the result for code 102
            // arrives at the activity.
            getActivity().startActivityForResult(intent, 102);
            getDialog().dismiss();
        }
    }
}
