/*
 * Builds a confirmation dialog that describes one camera record, picked by an index that another
 * dialog stored in CameraPrefs, from the list returned by CameraInfoImpl's findall. onCreateDialog
 * reads the index, loads the list once and formats the chosen row into the text view. The confirm
 * handler later reuses that same list and index to parse the focal parameter and map it onto a
 * factor band. Nothing is passed in as arguments, so the index preference must be set before the
 * dialog is shown.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.util.CameraPrefs;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.db.xddistance.CameraInfo;
import com.lordavia.camerarange.db.xddistance.CameraInfoImpl;

import java.util.List;

/**
 * Confirmation dialog for the row stored under "two_check_postion". Confirming sets
 * "position_flag" to 1 and derives "factor" from that row's focal parameter.
 */
public class Dialog_adjust_two_check extends DialogFragment {

    private View contentView;
    private TextView itemText;
    private Button sureButton;
    private Button cancelButton;
    private List cameraInfos;
    private float focalLength;
    private int position;

    private void setListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Written before parsing, so if the focal parameter is not a number and parseFloat
                // throws, the flag is already 1 while factor stays unchanged.
                CameraPrefs.putInt3("position_flag", 1);
                focalLength = Float.parseFloat(((CameraInfo) cameraInfos.get(position)).getFocalparameter());
                new StringBuilder(position + "zzzz").append(focalLength).append("mm");
                // Bands of focal length map to factor 32 to 37. For example, 4.3 falls in (4.26,
                // 4.42] and yields 34, and exactly 0 also yields 34. A negative value matches no
                // branch, so factor keeps whatever was stored before.
                if (focalLength == 0) {
                    CameraPrefs.putInt3("factor", 34);
                } else if (focalLength > 0 && focalLength < 3.8F) {
                    CameraPrefs.putInt3("factor", 32);
                } else if (3.8F <= focalLength && focalLength <= 4.26F) {
                    CameraPrefs.putInt3("factor", 33);
                } else if (4.26F < focalLength && focalLength <= 4.42F) {
                    CameraPrefs.putInt3("factor", 34);
                } else if (4.42F < focalLength && focalLength <= 4.6F) {
                    CameraPrefs.putInt3("factor", 35);
                } else if (4.6F < focalLength && focalLength <= 4.76F) {
                    CameraPrefs.putInt3("factor", 36);
                } else if (focalLength >= 4.76F) {
                    CameraPrefs.putInt3("factor", 37);
                }
                getDialog().dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        // Read once per dialog build. It must be below the size of the list loaded below, or every
        // get(position) call throws.
        position = CameraPrefs.getIntValue("two_check_postion");
        contentView = layoutInflater.inflate(R.layout.layout_check,
                null);

        itemText = (TextView) contentView.findViewById(R.id.tv_list_item);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);

        cameraInfos = CameraInfoImpl.getIntance(getActivity()).findall();

       // The itemdata format receives seven values in order, with a period appended after the
       // focal parameter.
       String itemString=String.format(getResources().getString(R.string.itemdata),
               ((CameraInfo) cameraInfos.get(position)).getType(), ((CameraInfo) cameraInfos.get(position)).getScale(),((CameraInfo) cameraInfos.get(position)).getDia(),
               ((CameraInfo) cameraInfos.get(position)).getCaterconrner(),((CameraInfo) cameraInfos.get(position)).getWidth(),((CameraInfo) cameraInfos.get(position)).getHeight(),
               ((CameraInfo) cameraInfos.get(position)).getFocalparameter()+".");
        itemText.setText(itemString);

        setListeners();
        builder.setView(contentView);
        return builder.create();

    }

}
