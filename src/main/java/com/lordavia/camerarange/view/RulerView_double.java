package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Full-screen overlay ruler with two pointers; the reading is the distance between them.
 */
public class RulerView_double extends RulerView {

    /** The ruler's listener, under the name the screens use. */
    public interface ShowHideListener extends RulerView.ShowHideListener {
    }

    public RulerView_double(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointers = new float[]{Float.NaN, Float.NaN};
    }
}
