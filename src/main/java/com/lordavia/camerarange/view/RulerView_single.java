package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-screen overlay ruler with one pointer, read from zero.
 */
public class RulerView_single extends RulerView {

    /** The ruler's listener, under the name the screens use. */
    public interface ShowHideListener extends RulerView.ShowHideListener {
    }

    public RulerView_single(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
