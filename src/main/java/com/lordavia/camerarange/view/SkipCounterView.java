/*
 * Draws a round countdown badge: a filled circle, a ring arc that grows as time runs out, and a
 * centred label that shows the remaining whole seconds or, in the last second, a fixed text. run()
 * is meant to execute on a worker thread; it lowers timeLeft in 100 ms steps and posts redraws,
 * while onDraw reads duration and timeLeft to compute the arc and choose the label. onMeasure must
 * run before the first draw, because it sizes both labels and sets the arc rectangle that onDraw
 * relies on.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.lordavia.camerarange.R;

import java.util.ArrayList;
import java.util.List;

public class SkipCounterView extends View implements Runnable {

    /**
     * Inset 2 px inside the view by updateArcBounds, half the 4 px stroke width, so the whole
     * stroke stays within the view.
     */
    private RectF arcRect;
    private Paint arcPaint;
    private Paint circlePaint;
    private TextPaint textPaint;

    private long duration;
    private long timeLeft;
    /**
     * Index 0 is the final-second text; index 1 is a one-digit sample whose size and bounds are
     * reused to place whatever seconds count is drawn.
     */
    private List<Label> labels;
    private boolean running;

    public SkipCounterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        labels = null;
        duration = 9000;
        timeLeft = duration;
        running = false;

        arcRect = new RectF();
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.SANS_SERIF);

        arcPaint.setColor(Color.WHITE);
        circlePaint.setColor(Color.BLACK);

        labels = new ArrayList<>();
        labels.add(new Label(getContext().getString(R.string._skip)));
        labels.add(new Label("9"));

        // In the layout editor timeLeft is 0, so the preview shows a full 360° ring and the index
        // 0 label.
        if(isInEditMode()) {
            timeLeft = 0;
        }

    }

    /**
     * Resets timeLeft as well, so calling this while run() is looping restarts the count from the
     * new value.
     */
    public void setDuration(long millis) {
        this.duration = millis;
        this.timeLeft = millis;
    }

    public void setOnTimeOutListener(OnTimeOutListener listener) {
    }

    /**
     * Starts with a font size equal to the box height and shrinks it proportionally only when the
     * text is too wide. Example: height 60, measured width 120, box width 60 gives 60 * 60 / 120 =
     * 30. The final bounds are kept on the label for centring in onDraw.
     */
    private void fitTextSize(int width, int height, Label label) {
        float s = height;
        textPaint.setTextSize(s);
        textPaint.getTextBounds(label.text, 0, label.text.length(), label.bounds);
        if(label.bounds.width() > width) {
            s = s * width / label.bounds.width();
            textPaint.setTextSize(s);
            textPaint.getTextBounds(label.text, 0, label.text.length(), label.bounds);
        }
        label.fontSize = s;
    }

    private void updateArcBounds(int width, int height) {
        arcRect.left = 2;
        arcRect.right = width - 2;
        arcRect.top = 2;
        arcRect.bottom = height - 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // Fraction of time elapsed, as degrees. Example: duration 9000 and timeLeft 4500 give 4500
        // / 9000 * 360 = 180°.
        float sweep = 1.0f * (duration - timeLeft) / duration * 360;

        // The radius is half the view width, so a view that is not square gets clipped or leaves
        // gaps vertically.
        canvas.drawCircle(cx, cy, cx, circlePaint);
        // A start angle of 270° is the top of the circle, so the arc grows clockwise from 12
        // o'clock.
        canvas.drawArc(arcRect, 270, sweep, false, arcPaint);

        int pos = timeLeft < 1000 ? 0 : 1;
        Label label = labels.get(pos);

        textPaint.setTextSize(label.fontSize);

        // At 4500 ms integer division shows "4"; below 1000 ms the label text is shown in place of
        // "0".
        String text = timeLeft < 1000 ? label.text : Long.toString(timeLeft / 1000);

        // Subtracting bounds.left and bounds.top (top is negative, above the baseline) centres the
        // label's ink box, rather than its baseline, on the view centre.
        int x = cx - label.bounds.width() / 2 - label.bounds.left;
        int y = cy - label.bounds.height() / 2 - label.bounds.top;

        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = 90;
        int height = 90;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY uses the given size, AT_MOST caps the 90 px default, and UNSPECIFIED falls back
        // to 90 px.
        width = wMode == MeasureSpec.EXACTLY ? wSize : wMode == MeasureSpec.AT_MOST ? Math.min(width, wSize) : 90;
        height = hMode == MeasureSpec.EXACTLY ? hSize : hMode == MeasureSpec.AT_MOST ? Math.min(height, hSize) : 90;

        setMeasuredDimension(width, height);

        // Text is fitted into two thirds of the view; with 90 px this is 90 / 3 * 2 = 60 px.
        int textWidth = width / 3 * 2;
        int textHeight = height / 3 * 2;

        for(Label label : labels) {
            fitTextSize(textWidth, textHeight, label);
        }

        updateArcBounds(width, height);
    }

    @Override
    public void run() {
        running = true;
        try {
            // The loop ends at zero or below; a duration that is not a multiple of 100 leaves
            // timeLeft slightly negative. postInvalidate is used because this runs off the UI
            // thread.
            while(running && timeLeft > 0) {
                postInvalidate();
                timeLeft -= 100;
                Thread.sleep(100);
            }
        }catch (InterruptedException e) {
        }

    }

    public interface OnTimeOutListener {

    }

    private final class Label {

        String text;
        float fontSize;
        Rect bounds;

        Label(String text) {
            this.text = text;
            this.bounds = new Rect();
        }

    }

}
