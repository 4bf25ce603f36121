package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-screen overlay ruler with two pointers; the reading is the distance between them. While a
 * pointer is dragged the listener is told to hide (the screen's back button gets out of the way)
 * and, on release, to show again.
 */
public class RulerView_double extends RulerView {

    public interface ShowHideListener {
        void onShow();

        void onHide();
    }

    private ShowHideListener showHideListener;

    public RulerView_double(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointers = new float[]{Float.NaN, Float.NaN};
    }

    public void setShowHideListener(ShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }

    @Override
    protected void onDragStart() {
        if (showHideListener != null) {
            showHideListener.onHide();
        }
    }

    @Override
    protected void onDragEnd() {
        if (showHideListener != null) {
            showHideListener.onShow();
        }
    }
}
