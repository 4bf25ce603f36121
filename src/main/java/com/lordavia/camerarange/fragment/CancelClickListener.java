/*
 * Negative-button handler of the unsupported-AR confirm dialog from the fragment's onArClick: it
 * only dismisses that dialog, and nothing else happens.
 */
package com.lordavia.camerarange.fragment;

import android.view.View;

import dialog.ConfirmDialog;

class CancelClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final MainFragmentt fragment;

    CancelClickListener(MainFragmentt mainFragmentt, ConfirmDialog confirmDialog) {
        this.fragment = mainFragmentt;
        this.dialog = confirmDialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
