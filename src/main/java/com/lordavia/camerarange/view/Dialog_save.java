/*
 * Lets the user view and change the save path kept in CameraPrefs under save_path. initViews reads
 * the current value and shows it both in a label and prefilled in the edit field. Confirming
 * writes the edited text back, and cancelling leaves the preference untouched.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.util.CameraPrefs;
import com.lordavia.camerarange.R;

public class Dialog_save extends DialogFragment {

    private View contentView;
    private Button cancelButton;
    private Button sureButton;
    private TextView oldSaveText;
    private String savePath;
    private EditText pathEdit;

    private void setListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDialog().dismiss();

            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An emptied field does not store an empty path. It falls back to savePath, the
                // value read when the dialog was built, so the preference is rewritten unchanged.
                if (pathEdit.getText().toString().equals("")) {
                    CameraPrefs.putString3("save_path", savePath);
                } else {
                    CameraPrefs.putString3("save_path",pathEdit.getText().toString());
                }
                dismiss();
            }
        });
    }

    private void initViews() {
        // Kept in a field because the confirm handler needs it as the fallback for empty input.
        savePath = CameraPrefs.getString2("save_path", "Camerarange");
        String setinfo = String.format(getResources().getString(R.string.old_save), savePath);
        oldSaveText = (TextView) contentView.findViewById(R.id.tv_oldsave);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel_save);
        pathEdit = (EditText) contentView.findViewById(R.id.edit_save);
        sureButton = (Button) contentView.findViewById(R.id.btn_sure_save);
        pathEdit.setText(savePath);
        oldSaveText.setText(setinfo);
        // Places the cursor after the prefilled path so typing appends to it.
        pathEdit.setSelection(pathEdit.getText().length());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_save, null);
        // initViews runs before setListeners because the listeners dereference the buttons and
        // edit field found there.
        initViews();
        setListeners();
        builder.setView(contentView);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
