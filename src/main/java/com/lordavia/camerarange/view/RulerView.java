/*
 * Draws a ruler at real size and lets the user measure on it by touch. The constructor reads the
 * styled attributes once. onDraw paints the background, the ticks spaced by pxPerUnit, each placed
 * pointer and the label from labelText. onTouchEvent picks a pointer with nearestPointer on press,
 * moves it while dragging and redraws, and tells the ShowHideListener on press and on release.
 * Readings are taken down the view but converted with the display's horizontal density, xdpi.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lordavia.camerarange.R;

import java.util.Locale;

/**
 * On-screen ruler drawn to real size from the display's xdpi. The scale runs down the left edge
 * from zero at the top of the view: sixteenths of an inch for unit type 0, millimetres for 1.
 * A touch places the pointer line; the label shows its reading from zero (with two pointers, the
 * distance between them), or defaultLabelText until there is a reading.
 */
public class RulerView extends View {
    private final Paint backgroundPaint = new Paint();
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float scaleBaseLength;
    private final float pointerRadius;
    private final String defaultLabelText;
    /**
     * Any value other than 0 counts as centimetres in pxPerUnit, labelText and the tick count.
     */
    private int unitType;
    /** Pointer positions in px from the top; NaN until placed. */
    protected float[] pointers = {Float.NaN};
    /**
     * Index into pointers chosen on the last press; later MOVE events move only this pointer.
     */
    private int dragged;
    private ShowHideListener showHideListener;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView, 0, 0);
        backgroundPaint.setColor(a.getColor(R.styleable.RulerView_backgroundColor, Color.WHITE));
        String text = a.getString(R.styleable.RulerView_defaultLabelText);
        defaultLabelText = text == null ? "" : text;
        scaleBaseLength = a.getDimension(R.styleable.RulerView_graduatedScaleBaseLength, dp(10));
        scalePaint.setStrokeWidth(a.getDimension(R.styleable.RulerView_graduatedScaleWidth, dp(1)));
        scalePaint.setColor(a.getColor(R.styleable.RulerView_scaleColor, Color.BLACK));
        guidePaint.setTextSize(a.getDimension(R.styleable.RulerView_guideScaleTextSize, sp(12)));
        guidePaint.setColor(scalePaint.getColor());
        labelPaint.setColor(a.getColor(R.styleable.RulerView_labelColor, Color.BLACK));
        labelPaint.setTextSize(a.getDimension(R.styleable.RulerView_labelTextSize, sp(28)));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        pointerPaint.setColor(a.getColor(R.styleable.RulerView_pointerColor, Color.RED));
        pointerRadius = a.getDimension(R.styleable.RulerView_pointerRadius, dp(12));
        pointerPaint.setStrokeWidth(a.getDimension(R.styleable.RulerView_pointerStrokeWidth, dp(2)));
        pointerPaint.setStyle(Paint.Style.STROKE);
        unitType = a.getInt(R.styleable.RulerView_unit, 1);
        a.recycle();
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, getResources().getDisplayMetrics());
    }

    /** 0 = inch, 1 = cm. */
    public void setUnitType(int unitType) {
        this.unitType = unitType;
        invalidate();
    }

    /** Pixels in one inch or one centimetre on this screen. */
    private float pxPerUnit() {
        float xdpi = getResources().getDisplayMetrics().xdpi;
        // There are 2.54 cm in an inch, so at an xdpi of 320 one centimetre is about 126 px.
        return unitType == 0 ? xdpi : xdpi / 2.54f;
    }

    private String labelText() {
        // With one pointer the reading runs from zero at the top of the view; with more, it runs
        // from the first pointer to the last, and any pointers between them are ignored.
        float from = pointers.length > 1 ? pointers[0] : 0;
        float to = pointers[pointers.length - 1];
        if (Float.isNaN(from) || Float.isNaN(to)) {
            return defaultLabelText;
        }
        // For example, a pointer at 252 px with an xdpi of 320 in cm mode gives 252 / 125.98 = 2.0
        // cm.
        float value = Math.abs(to - from) / pxPerUnit();
        return unitType == 0 ? String.format(Locale.US, "%.2f in", value) : String.format(Locale.US, "%.1f cm", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
        int divisions = unitType == 0 ? 16 : 10;
        // At an xdpi of 320 the step is 20 px per sixteenth of an inch, or about 12.6 px per
        // millimetre.
        float step = pxPerUnit() / divisions;
        // Ticks run from the top down to the view's height, and one falls on the bottom edge when
        // it lands there exactly.
        for (int i = 0; i * step <= getHeight(); i++) {
            float y = i * step;
            float length = scaleBaseLength;
            // Whole units get the longest tick and half units 1.6 times the base. In inch mode,
            // quarter inches get 1.3 times the base; all other ticks keep the base length. In cm
            // mode, i % 5 marks the half centimetres.
            if (i % divisions == 0) {
                length = scaleBaseLength * 2;
            } else if (i % (divisions / 2) == 0) {
                length = scaleBaseLength * 1.6f;
            } else if (unitType == 0 && i % 4 == 0) {
                length = scaleBaseLength * 1.3f;
            }
            canvas.drawLine(0, y, length, y, scalePaint);
            // Only whole units get a number, and zero is skipped. A third of the text size lowers
            // the baseline, so the digits sit about level with the tick.
            if (i > 0 && i % divisions == 0) {
                canvas.drawText(String.valueOf(i / divisions), length + scaleBaseLength / 2,
                        y + guidePaint.getTextSize() / 3, guidePaint);
            }
        }
        for (float y : pointers) {
            if (!Float.isNaN(y)) {
                canvas.drawLine(0, y, getWidth(), y, pointerPaint);
                canvas.drawCircle(getWidth() * 3 / 4f, y, pointerRadius, pointerPaint);
            }
        }
        canvas.drawText(labelText(), getWidth() / 2f, getHeight() / 2f, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to the view, so dragging past an edge holds the pointer at 0 or at the height.
        float y = Math.max(0, Math.min(event.getY(), getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = nearestPointer(y);
                pointers[dragged] = y;
                if (showHideListener != null) {
                    showHideListener.onHide();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                pointers[dragged] = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (showHideListener != null) {
                    showHideListener.onShow();
                }
                break;
            // Any other action, such as a second finger, changes nothing and skips the redraw.
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /** The first pointer not yet placed, else the one closest to y. */
    private int nearestPointer(float y) {
        // Only a strictly closer pointer replaces the current best, so on a tie the lower index
        // wins.
        int best = 0;
        for (int i = 0; i < pointers.length; i++) {
            if (Float.isNaN(pointers[i])) {
                return i;
            }
            if (Math.abs(pointers[i] - y) < Math.abs(pointers[best] - y)) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Told to hide while a pointer is dragged (the screen's back button gets out of the way) and,
     * on release, to show again.
     */
    public interface ShowHideListener {
        void onShow();

        void onHide();
    }

    public void setShowHideListener(ShowHideListener showHideListener) {
        this.showHideListener = showHideListener;
    }
}
