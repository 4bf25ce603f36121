package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Paints its text with a horizontal orange-to-yellow gradient that spans the measured width.
 */
public class VipTextView extends AppCompatTextView {
    public VipTextView(Context context) {
        super(context);
    }

    private static final int[] gradientColors = new int[]{0xFFF28412, 0xFFFFC700, 0xFFF38A18};


    public VipTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is rebuilt on every draw so it follows width changes; null positions spread
        // the three colours evenly, and REPEAT tiles them beyond the width.
        Shader shader = new LinearGradient(0, 0, getMeasuredWidth(), 0, gradientColors, null, Shader.TileMode.REPEAT);
        getPaint().setShader(shader);
        super.onDraw(canvas);
    }
}
