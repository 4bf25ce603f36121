/*
 * Draws a tilt overlay: a dashed horizontal reference line a quarter of the way down, and a
 * crosshair centered at three quarters of the width on that line, rotated by the vertical angle. A
 * label shows the tilt in degrees. setAngles stores the angles and triggers a redraw. The paints
 * are built in layout(), so drawing relies on a layout pass having run first.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.Logger;
import com.lordavia.camerarange.R;

public class PaintingView extends View {
    private float angleHorizontal, angleVertical;
    private Paint dashPaint;
    private Paint crossPaint;
    private Paint textPaint;

    public PaintingView(Context context) {
        super(context);

    }

    public PaintingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PaintingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置倾斜角度
     * @param angle_horizontal
     * @param angle_vertical
     */
    public void setAngles(float angle_horizontal, float angle_vertical) {
        this.angleHorizontal = angle_horizontal;
        this.angleVertical = angle_vertical;
        Logger.log("jordan angle_horizontal:" + angle_horizontal);
        Logger.log("jordan angle_vertical:" + angle_vertical);
        invalidate();
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Paints are recreated on every layout pass, and they are null until the first one.
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(Color.parseColor("#ff00ddff"));
        crossPaint.setColor(Color.parseColor("#ff00ddff"));
        textPaint.setColor(Color.parseColor("#ff00ddff"));
        PathEffect effects = new DashPathEffect(new float[]{15, 10}, 0);
        dashPaint.setPathEffect(effects);
        crossPaint.setStrokeWidth(5);
        dashPaint.setStrokeWidth(5);
        textPaint.setTextSize(64);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //水平视图
        canvas.drawLine(0, getHeight() / 4, getWidth(), getHeight() / 4, dashPaint);
        // save and restore confine the translate and rotate to the crosshair, so the label is
        // drawn in unrotated view coordinates.
        canvas.save();
        //绘制十字星,角度大于180取反
        int angle = angleVertical > 180 ? (int) (360 - angleVertical) : (int) angleVertical;
        canvas.translate(getWidth() / 4 * 3, getHeight() / 4);
        canvas.rotate(angleVertical);
        // Both arms run one full view height each way from the crosshair center.
        canvas.drawLine(0, -getHeight(), 0, getHeight(), crossPaint);
        canvas.drawLine(-getHeight(), 0, getHeight(), 0, crossPaint);
        canvas.restore();

        String angleText = getContext().getString(R.string.tilt) + angle + "°";
        // The label's baseline sits 100 px above the dashed line and starts at two fifths of the
        // width.
        canvas.drawText(angleText, getWidth() / 5 * 2, getHeight() / 4 - 100, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
