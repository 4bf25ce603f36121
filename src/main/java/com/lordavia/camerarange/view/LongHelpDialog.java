/*
 * Shows one help image in a dialog and closes it when the image is tapped.
 */
package com.lordavia.camerarange.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.camerarange.R;

/**
 * 另一个类型的帮助对话框
 */

public class LongHelpDialog extends Dialog {
    private ImageView helpImage;
    public LongHelpDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_help_long);
        helpImage=(ImageView) findViewById(R.id.img_help);
        // The whole image acts as the close control; no separate button is handled here.
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
