/*
 * Shows a dialog with a slider for a stored integer named factor and saves it when confirmed. The
 * slider runs from 0 to 30 and maps to factor values 20 to 50 by adding 20. The dialog starts at
 * the stored factor, or at 34 when the stored value reads as 0. onCreateDialog inflates the layout
 * and wires the buttons, and onStart then positions the slider, so the dialog must already have
 * been created.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.lordavia.camerarange.R;

import app.util.CameraPrefs;

public class Dialog_adjust_one extends DialogFragment implements View.OnClickListener {
    private MySeekBar seekBar;
    private Button cancelButton, sureButton;
    /**
     * Default used when the stored value is 0; it puts the slider at 14.
     */
    private int factor = 34;
    private View rootView;

    private void initViews() {
        seekBar = (MySeekBar) rootView.findViewById(R.id.my_seekbar);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel1);
        sureButton = (Button) rootView.findViewById(R.id.btn_sure1);
        // A maximum of 30 plus the offset of 20 applied on save keeps a factor saved here within
        // 20 to 50.
        seekBar.setMax(30);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure1) {
            // Confirming stores the slider value plus 20 and sets position_flag back to 0 before
            // closing; cancel closes without saving anything.
            CameraPrefs.putInt3("factor", seekBar.getProgress() + 20);
            CameraPrefs.putInt3("position_flag", 0);
            new StringBuilder().append(CameraPrefs.getIntValue("position_flag")).append("");
            getDialog().dismiss();
        } else if (v.getId() == R.id.btn_cancel1) {
            getDialog().dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        rootView = inflater.inflate(R.layout.dialog_setting_adjustone, null);
        if (CameraPrefs.getIntValue("factor") != 0) {
            factor = CameraPrefs.getIntValue("factor");
        }
        initViews();
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onStart() {
        // Runs after onCreateDialog has assigned seekBar. A stored factor outside 20 to 50 is
        // clamped by the slider to its 0 to 30 range.
        seekBar.setProgress(factor - 20);
        super.onStart();
    }


}
