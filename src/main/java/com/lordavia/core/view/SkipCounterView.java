/*
 * Draws a round countdown badge: a black disc, a white ring that grows clockwise from the top as
 * time passes, and the whole seconds left in the centre, which switch to a skip label during the
 * last second. run drives the countdown and is meant to execute on a worker thread; it lowers
 * remainingMs in 100 ms steps and requests redraws through postInvalidate. onDraw derives
 * everything from remainingMs and durationMs. onMeasure sizes the view, fits both labels' text
 * sizes and sets the ring bounds, so it must run before a meaningful draw.
 */
package com.lordavia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lordavia.core.R;

import java.util.ArrayList;
import java.util.List;

public class SkipCounterView extends View implements Runnable {

    /**
     * Index 0 holds the skip label shown under one second; index 1 holds "9", whose size and
     * bounds are used for every number drawn.
     */
    private List<TimeLabel> labels = null;
    private Paint backgroundPaint;
    // 持续时间
    private long durationMs = 6000;
    // 剩余时间
    private long remainingMs = durationMs;
    /**
     * Set by run at start; the loop also stops once this is false.
     */
    private boolean running = false;

    private TextPaint textPaint;

    private RectF arcBounds = new RectF();
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SkipCounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeJoin(Paint.Join.ROUND);
        ringPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle((Paint.Style.FILL_AND_STROKE));


        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        ringPaint.setColor(0xffffffff);
        backgroundPaint.setColor(0xff000000);

        labels = new ArrayList<>();
        labels.add(new TimeLabel(getContext().getString(R.string._skip)));
        // A single digit serves as the template for fitting and centring the seconds text.
        labels.add(new TimeLabel("9"));

        if (isInEditMode()) {
            // The layout preview shows the finished state: a full ring and the skip label.
            remainingMs = 0;
        }
    }

    /**
     * If the text measured at textSize is wider than textWidth, the size is scaled down in
     * proportion and the bounds are measured again: text 80 px wide at size 60 against a 60 px
     * limit gives 60 * 60 / 80 = 45. Text that fits keeps textSize.
     */
    private void fitLabel(int textWidth, int textSize, TimeLabel label) {
        float fittedSize = textSize;
        textPaint.setTextSize(fittedSize);
        textPaint.getTextBounds(label.text, 0, label.text.length(), label.textBounds);
        // 当前数字长度大于字体范围
        if (label.textBounds.width() > textWidth) {
            // 缩小全部
            fittedSize = fittedSize * textWidth / label.textBounds.width();
            textPaint.setTextSize(fittedSize);
            textPaint.getTextBounds(label.text, 0, label.text.length(), label.textBounds);
        }
        label.textSize = fittedSize;
    }

    private void updateBounds(int width, int height) {
        // Inset by 2 px, half the 4 px ring stroke, so the ring is not clipped at the view's
        // edges.
        arcBounds.left = 2;
        arcBounds.right = width - 2;
        arcBounds.top = 2;
        arcBounds.bottom = height - 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Elapsed share of a full turn: a duration of 6000 with 4500 left gives 1500 / 6000 * 360
        // = 90 degrees.
        float sweep = (float) (durationMs - remainingMs) / durationMs * 360;
        // The radius is half the width, so a non-square view gets a disc sized by its width.
        canvas.drawCircle(cx, cy, cx, backgroundPaint);
        // 270 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, 270, sweep, false, ringPaint);

        TimeLabel displayLabel = labels.get(remainingMs < 1000 ? 0 : 1);
        textPaint.setTextSize(displayLabel.textSize);
        // Whole seconds, rounded down: 4500 ms shows 4.
        String text = remainingMs < 1000 ? displayLabel.text : Long.toString(remainingMs / 1000);
        // Centres the text on its measured bounds; top is negative for glyphs above the baseline,
        // so subtracting it moves the baseline down. The numeric text reuses the bounds measured
        // for "9".
        canvas.drawText(text,
                cx - displayLabel.textBounds.width() / 2 - displayLabel.textBounds.left,
                cy - displayLabel.textBounds.height() / 2 - displayLabel.textBounds.top,
                textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Default is 90 x 90 px; EXACTLY takes the given size, AT_MOST caps the default at it, and
        // UNSPECIFIED keeps the default.
        int width = 90;
        int height = 90;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
        // Text gets two thirds of each side in integer math (90 gives 60); the height limit is
        // passed as the starting text size.
        int textWidth = width / 3 * 2;
        int textHeight = height / 3 * 2;
        for (TimeLabel displayLabel : labels) {
            fitLabel(textWidth, textHeight, displayLabel);
        }
        updateBounds(width, height);
    }

    @Override
    public void run() {
        running = true;
        try {
            // Redraws first and counts down second, so the first frame shows the full duration;
            // 6000 ms takes 60 steps. A duration that is not a multiple of 100 ends just below
            // zero, which still ends the loop.
            while (running && remainingMs > 0) {
                postInvalidate();
                remainingMs -= 100;
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            e.getMessage();
            // Restores the interrupt flag; the countdown stops here.
            Thread.currentThread().interrupt();
        }
    }


    public void setDuration(long durationMs) {
        this.durationMs = durationMs;
        // The loop reads remainingMs at every step, so calling this while counting restarts the
        // count from the new duration.
        this.remainingMs = this.durationMs;
    }

    public void setOnTimeOutListener(OnTimeOutListener onTimeOutListener) {
    }

    public interface OnTimeOutListener {
    }

    private final class TimeLabel {
        String text;
        /**
         * Fitted by onMeasure; it stays 0 until the first measure.
         */
        float textSize;
        Rect textBounds;

        TimeLabel(String text) {
            this.text = text;
            this.textBounds = new Rect();
        }
    }
}
