package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-screen overlay ruler with one pointer, read from zero. While the pointer is dragged the
 * listener is told to hide (the screen's back button gets out of the way) and, on release, to
 * show again.
 */
public class RulerView_single extends RulerView {

    public interface ShowHideListener {
        void onShow();

        void onHide();
    }

    private ShowHideListener showHideListener;

    public RulerView_single(Context context, AttributeSet attrs) {
        super(context, attrs);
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
