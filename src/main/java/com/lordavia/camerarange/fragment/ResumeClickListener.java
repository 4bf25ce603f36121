/*
 * Positive-button handler of the unsupported-AR dialog; it still runs the fragment's AR feature
 * flow, feature 9, via the bridge.
 */
package com.lordavia.camerarange.fragment;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
    final MainFragmentt fragment;

    ResumeClickListener(MainFragmentt mainFragmentt) {
        this.fragment = mainFragmentt;
    }

    @Override
    public void onClick(View view) {
        MainFragmentt.handleFeatureFrom(this.fragment, 9);
    }
}
