/*
 * Draws the seek bar's progress as text that follows the thumb. The constructor reads the styled
 * attributes once, picks a default format that fits numType when none is given, and adds two text
 * sizes of top padding for the number. On each draw, numberText formats the current progress, and
 * the text and its optional background are centred on the thumb.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.lordavia.camerarange.R;

/**
 * SeekBar that shows its number above the thumb, on the numbackground drawable if one is set.
 * numType 0 shows the progress as a whole number; numType 1 shows progress / numScale as a
 * decimal (progress 345 with numScale 10 shows 34.5). numTextFormat is the String.format pattern.
 */
public class MySeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private Drawable numBackground;
    private String numFormat;
    private int numType;
    private int numScale;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar, 0, 0);
        numType = a.getInt(R.styleable.CustomSeekBar_numType, 0);
        // Kept at 1 or more, so the division in numberText never divides by zero.
        numScale = Math.max(1, a.getInt(R.styleable.CustomSeekBar_numScale, 1));
        numFormat = a.getString(R.styleable.CustomSeekBar_numTextFormat);
        if (numFormat == null) {
            // The default must take the argument numberText passes: a float for numType 1 and an
            // int otherwise. A custom pattern with the wrong conversion makes String.format throw.
            numFormat = numType == 1 ? "%.1f" : "%d";
        }
        textPaint.setColor(a.getColor(R.styleable.CustomSeekBar_numTextColor, Color.WHITE));
        textPaint.setTextSize(a.getDimension(R.styleable.CustomSeekBar_numTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        numBackground = a.getDrawable(R.styleable.CustomSeekBar_numbackground);
        a.recycle();
        // Room above the bar for the number and its background.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 2),
                getPaddingRight(), getPaddingBottom());
    }

    private String numberText() {
        if (numType == 1) {
            return String.format(numFormat, getProgress() / (float) numScale);
        }
        return String.format(numFormat, getProgress());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = numberText();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // The thumb's bounds are measured inside the track, so adding the left padding and taking
        // away the thumb offset gives the thumb's centre in view coordinates.
        float x = getPaddingLeft() - getThumbOffset() + getThumb().getBounds().exactCenterX();
        float size = textPaint.getTextSize();
        if (numBackground != null) {
            // The background is the text width plus half a text size on each side and 1.6 text
            // sizes tall, which fits inside the added padding.
            numBackground.setBounds((int) (x - textBounds.width() / 2f - size / 2), 0,
                    (int) (x + textBounds.width() / 2f + size / 2), (int) (size * 1.6f));
            numBackground.draw(canvas);
        }
        // Subtracting the bounds' centre puts the glyphs' centre at 0.8 text size, the middle of
        // the background.
        canvas.drawText(text, x - textBounds.exactCenterX(), size * 0.8f - textBounds.exactCenterY(), textPaint);
    }
}
