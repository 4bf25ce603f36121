/*
 * Draws outlined text by keeping a second, private TextView that renders the same text with a
 * stroke-style paint, and drawing it onto the canvas just before this view's normal fill. Each
 * constructor builds that copy with the same arguments and then styles it in initStroke. Measure
 * copies the current text across, and layout and layout params are mirrored so both views occupy
 * the same box.
 */
package com.lordavia.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class StrokeTextView extends TextView {
    // 描边文字
    private TextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        // This constructor applies the same outline styling as the others via initStroke.
        strokeView = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeView = new TextView(context, attrs, defStyleAttr);
        initStroke();
    }

    /**
     * Stroke width 20 is in pixels and is set on the copy's paint only, so this view's own paint
     * keeps its fill style. Gravity is copied once here, so a later setGravity on this view does
     * not reach the copy.
     */
    public void initStroke() {
        TextPaint paint = strokeView.getPaint();
        //设置描边宽度
        paint.setStrokeWidth(20);
        //设置画笔样式为描边
        paint.setStyle(Paint.Style.STROKE);
        //设置描边文字颜色
        strokeView.setTextColor(Color.parseColor("#06C1AE"));
        strokeView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //画描边部分
        strokeView.draw(canvas);
        //画填充部分
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    /**
     * Text reaches the copy only during measure; postInvalidate schedules a redraw when it has
     * changed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence t1 = strokeView.getText();
        if (t1 == null || !t1.equals(getText())) {
            strokeView.setText(getText());
            postInvalidate();
        }
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
