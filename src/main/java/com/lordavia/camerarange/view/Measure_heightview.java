/*
 * Draws a horizontal ruler of ticks that the user drags or flings to pick a value, reporting each
 * change to an optional listener. Each tick stands for step/10 units. The scroll position is kept
 * as offset, a pixel shift that is zero when minValue sits at the center and minOffset when
 * maxValue does. Touch moves and Scroller frames both feed their pixel change through delta. On
 * release and at the end of a fling, snapToTick rounds to the nearest tick. Nothing is drawn until
 * setRange sets tickCount.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import app.util.DensityUtil;
import util.FontUtil;

public class Measure_heightview extends View {
    private int viewWidth;
    private int viewHeight;
    private Paint linePaint;
    private Paint textPaint;
    private float textBaseline;
    private float value = 50;
    private float maxValue = 100;
    private float minValue = 0;
    private int step = 1;
    private int tickCount;
    private int tickSpacing;
    private int strokeWidth;
    private int longTickLength;
    private int mediumTickLength;
    private int shortTickLength;
    private int labelOffset;

    private int lastX;
    /**
     * Pixel shift of tick 0 from the view center, kept within [minOffset, 0]. Tick i is drawn at
     * center + offset + i * tickSpacing.
     */
    private float offset;
    private int minOffset;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    /**
     * Pixels to subtract from offset on the next applyOffset or snapToTick. It is positive when
     * the finger or scroller moved left, which raises the value.
     */
    private int delta;

    private ValueChangeListener listener;

    public interface ValueChangeListener {
        void onValueChanged(float value);
    }


    public Measure_heightview(Context context) {
        this(context, null);
    }

    public Measure_heightview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Measure_heightview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();

        tickSpacing = DensityUtil.dpToPx(14.0F);
        strokeWidth = DensityUtil.dpToPx(1.0F);
        longTickLength = DensityUtil.dpToPx(42.0F);
        mediumTickLength = DensityUtil.dpToPx(31.0F);
        shortTickLength = DensityUtil.dpToPx(17.0F);
        labelOffset = DensityUtil.dpToPx(11.0F);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtil.scaleToPx(16.0F));
        textPaint.setColor(0x80222222);
        textBaseline = FontUtil.getBaseline(textPaint);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(0x80222222);

    }

    public void setRange(float currentValue, float min, float max, int step) {
        value = currentValue;
        maxValue = max;
        minValue = min;
        this.step = step;
        // Multiplying by 10 counts tenths. For example, min 0, max 100 and step 1 give range 1000
        // and 1001 ticks, each worth 0.1. The int cast truncates any part below a tenth.
        int range = (int) (max * 10 - min * 10);
        tickCount = range / step + 1;
        minOffset = -(tickCount - 1) * tickSpacing;
        // Places the tick for currentValue at the center. Value 50 with min 0 and step 1 gives
        // offset -500 * tickSpacing, so tick 500 sits exactly at centerX.
        offset = (minValue - value) / step * tickSpacing * 10;
        invalidate();
        setVisibility(VISIBLE);
    }

    /**
     * All sizes are raw pixels, including textSize, since Paint.setTextSize takes pixels. offset
     * and minOffset are recomputed because they scale with tickSpacing.
     */
    public void setTickStyle(int spacing, int longLen, int mediumLen, int shortLen, int offset, int textSize) {
        tickSpacing = spacing;
        longTickLength = longLen;
        mediumTickLength = mediumLen;
        shortTickLength = shortLen;
        labelOffset = offset;
        textPaint.setTextSize(textSize);
        textBaseline = FontUtil.getBaseline(textPaint);
        minOffset = -(tickCount - 1) * tickSpacing;
        this.offset = (minValue - value) / step * tickSpacing * 10;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = viewWidth / 2;
        for (int i = 0; i < tickCount; i++) {
            float x = centerX + offset + i * tickSpacing;
            if (x < 0 || x > viewWidth) continue;

            float length;
            if (i % 10 == 0) {
                length = longTickLength;
            } else if (i % 5 == 0) {
                length = mediumTickLength;
            } else {
                length = shortTickLength;
            }

            // Ticks fade out towards the edges
            float alphaFactor = 1 - Math.abs(x - centerX) / centerX;
            // Squaring makes the fade steeper. A tick halfway from center to edge has factor 0.5
            // and alpha 255 * 0.25 = 63, while one at the edge is fully transparent.
            int alpha = (int) (255 * alphaFactor * alphaFactor);
            linePaint.setAlpha(alpha);

            canvas.drawLine(x, 0, x, length, linePaint);

            if (i % 10 == 0) {
                // Only every tenth tick is labelled, and i * step / 10 is integer division. With
                // step 1, tick 500 shows 50.
                String label = String.valueOf((int) (minValue + i * step / 10));
                textPaint.setAlpha(alpha);
                float textWidth = textPaint.measureText(label);
                canvas.drawText(label, x - textWidth / 2, length + labelOffset + textBaseline - DensityUtil.dpToPx(3.0F), textPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            viewWidth = w;
            viewHeight = h;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastX = x;
                delta = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                delta = lastX - x;
                applyOffset();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                delta = 0;
                // Rounds first, then starts the fling. The fling runs from scroller x 0, matching
                // the lastX of 0 that snapToTick sets.
                snapToTick();
                startFling();
                return false;
        }

        lastX = x;
        return true;
    }

    private void applyOffset() {
        offset -= delta;
        if (offset <= minOffset) {
            offset = minOffset;
            delta = 0;
            // Hitting either end also stops a running fling.
            scroller.forceFinished(true);
        } else if (offset >= 0) {
            offset = 0;
            delta = 0;
            scroller.forceFinished(true);
        }
        // Rounds the pixel shift to whole ticks. With tickSpacing 28, offset -1410, min 0 and step
        // 1, this gives round(50.36) = 50 ticks and value 5.0.
        value = minValue + Math.round(Math.abs(offset) * 1.0f / tickSpacing) * step / 10f;
        notifyListener();
        postInvalidate();
    }

    private void snapToTick() {
        offset -= delta;
        if (offset <= minOffset) {
            offset = minOffset;
        } else if (offset >= 0) {
            offset = 0;
        }
        lastX = 0;
        delta = 0;

        value = minValue + Math.round(Math.abs(offset) * 1.0f / tickSpacing) * step / 10f;
        // Rewrites offset to the exact tick position so the ruler settles on a tick. For example,
        // value 5.0 with step 1 and spacing 28 gives -1400.
        offset = (minValue - value) * 10 / step * tickSpacing;
        notifyListener();
        postInvalidate();
    }

    private void startFling() {
        velocityTracker.computeCurrentVelocity(1000);
        float velocityX = velocityTracker.getXVelocity();
        if (Math.abs(velocityX) > minFlingVelocity) {
            scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // Once the fling reaches its final x, the remaining movement goes through snapToTick
            // so the ruler stops on a tick. Otherwise the frame's movement is applied and lastX
            // follows the scroller.
            if (scroller.getCurrX() == scroller.getFinalX()) {
                delta = lastX - scroller.getCurrX();
                snapToTick();
            } else {
                int currX = scroller.getCurrX();
                delta = lastX - currX;
                applyOffset();
                lastX = currX;
            }
        }
    }

    public void setValueChangeListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }
}
