/*
 * Shows a titled confirmation dialog with a message and a custom view, and forwards the OK and
 * Cancel choices to the host activity through TestHeightListener. The dialog keeps no state of its
 * own; the activity decides what each choice does.
 */
package com.lordavia.camerarange.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lordavia.camerarange.R;

/**
 * 测试高度
 */

public class TestHeightDialog extends DialogFragment {
    public interface TestHeightListener {
        void onOkClicked();

        void onCancelClicked();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The inflated layout is placed in the dialog through setView below, beneath the title and
        // message.
        View contentView = inflater.inflate(R.layout.dlg_testheight, null);


        // Both handlers cast the host activity to TestHeightListener, so the activity must
        // implement it or either button fails.
        builder.setTitle(getString(R.string.testheight))
                .setMessage(getString(R.string.fcousonback_top))
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((TestHeightListener) getActivity()).onCancelClicked();
                            }
                        })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((TestHeightListener) getActivity()).onOkClicked();
                    }
                }).setView(contentView);

        return builder.create();
    }
}
