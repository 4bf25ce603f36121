/*
 * Shows a list dialog whose rows come from an AdUnitInfo adapter. Choosing a row records its index
 * and hands off to Dialog_adjust_two_check; cancel only closes the dialog. The index passes
 * between the two dialogs only through CameraPrefs, not through fragment arguments.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.util.CameraPrefs;
import com.lordavia.camerarange.R;

import adapter.AdUnitInfo;

public class Dialog_adjust_two extends DialogFragment {

    private View contentView;
    private ListView listView;
    private Button cancelButton;


    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored under the same key that Dialog_adjust_two_check reads in its
                // onCreateDialog, so it must be written before that dialog is shown two lines
                // below.
                CameraPrefs.putInt3("two_check_postion", position);
                getDialog().dismiss();
                new Dialog_adjust_two_check().show(getFragmentManager(), "two_check");

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                   getDialog().dismiss();
            }
        });

    }

    private void initViews() {
        listView = contentView.findViewById(R.id.adjust_two_list);
        AdUnitInfo adapter = new AdUnitInfo(getActivity());
        listView.setAdapter(adapter);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_setting_adjusttwo, null);
        // initViews must run first, because setListeners dereferences listView and cancelButton,
        // which stay null until they are found here.
        initViews();
        setListeners();
        builder.setView(contentView);
        return builder.create();
    }
    @Override
    public void onResume() {
        getDialog();
        super.onResume();
    }


}
