/*
 * Lets the user enter one number and choose, with a switch, whether it is a target distance or a
 * target height. initViews restores the last mode and number from preferences, and the switch
 * listener keeps isDistance and the title in step. OK parses the text, passes the mode and number
 * to the host activity, then saves both so the next open shows them again.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.lordavia.camerarange.R;

import app.util.CameraPrefs;

/**
 * 输入（设置）目标距离或目标高度的对话框
 */

public class TargetDistanceDialog extends DialogFragment {

    public interface ResultListener {
        /**
         * 结果确认时的回调函数
         *
         * @param isDistance   是不是输入的是目标距离
         * @param result 输入的数值
         */
        void onTargetSet(boolean isDistance, float result);
    }

    private View contentView;
    /**
     * Mirrors the switch state; this is the value sent on OK and saved under "isdistance".
     */
    private boolean isDistance = true;
    private float result;
    private TextView titleText;
    private EditText inputNum;
    private SwitchButton modeSwitch;
    private float spareFloat1 = 0;
    private float spareFloat2 = 0;
    private float spareFloat3 = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_camera1, null);
        // initViews must run first: it looks up the switch and title that setupModeSwitch uses.
        initViews();

        setupModeSwitch();

        //使用视图和按钮
        builder.setView(contentView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            // The host activity must implement ResultListener, or the cast in this handler fails.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty field falls back to 100. Text that is not a number also
                // falls back to 100.
                if (inputNum.getText().toString().equals("")) {
                    result = 100;
                } else {
                    try {
                        // For example "12.5" gives 12.5, and "abc" falls to the catch and gives
                        // 100.
                        result = Float.parseFloat(inputNum.getText().toString());
                    } catch (NumberFormatException e) {
                        result = 100;
                    }
                }

                //不管输入的是什么（有可能什么都没输入），调用回调函数
                ((ResultListener) getActivity()).onTargetSet(isDistance, result);
                // Saved after the callback, so the activity sees the new values before they are
                // stored.
                CameraPrefs.putBoolean3("isdistance", isDistance);
                CameraPrefs.putFloat2("result", result);
            }
        }).setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    /**
     * 切换开关时更新模式和标题
     */
    private void setupModeSwitch() {
        // Installs the same handler initViews already set, replacing it; either way a toggle
        // updates isDistance and the title.
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                isDistance = isChecked;

                if (isDistance) {
                    titleText.setText(R.string.targerheight);
                } else {
                    titleText.setText(R.string.targerdistance);
                }

            }
        });
    }
    //初始化视图变量
    private void initViews() {
        modeSwitch = (SwitchButton) contentView.findViewById(R.id.switch_camera);
        titleText = (TextView) contentView.findViewById(R.id.tv_camera_title);
        inputNum = (EditText) contentView.findViewById(R.id.et_shownum_camera);

        // The switch is set before any listener exists, so restoring the saved mode triggers no
        // change callback.
        isDistance = CameraPrefs.getBoolean2("isdistance");
        if (isDistance) {
            modeSwitch.setCheckedImmediatelyNoEvent(true);
            titleText.setText(R.string.targerheight);
        } else {
            modeSwitch.setCheckedImmediatelyNoEvent(false);
            titleText.setText(R.string.targerdistance);
        }
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                isDistance = isChecked;

                if (isDistance) {
                    titleText.setText(R.string.targerheight);
                } else {
                    titleText.setText(R.string.targerdistance);
                }
            }
        });

        // The saved number is shown as float text, so 100 appears as "100.0"; this field's text is
        // what OK parses.
        result = CameraPrefs.getFloat2("result");
        inputNum.setText("" + result);
    }
}
