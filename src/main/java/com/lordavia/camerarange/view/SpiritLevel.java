/*
 * Shows device tilt as a bubble-level style readout, drawn from the two angles passed to
 * updateAngles. updateAngles stores the angles and picks a display state; onDraw then redraws on
 * every frame, either as two overlapping circles with the tilt from flat (state 0) or as a
 * rotating horizon band with the rotation angle and edge ticks (states 1 to 4). The paints and the
 * view rectangle are created in onLayout, so drawing relies on layout having run first.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.common.Logger;

public class SpiritLevel extends View {


    private float horizontalAngle;
    private RectF viewRect;
    private Paint backgroundPaint;
    private Paint textPaint;
    private Paint maskPaint;
    private Paint dialPaint;
    private Paint tickPaint;
    private RectF dialRect;

    private float verticalAngle;

    public SpiritLevel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor switches to software rendering; the three-argument
        // one leaves the default layer type.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public SpiritLevel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * The width and height arguments are not used; the bitmap is always 600 by 600 with a circle
     * of radius 300 that fills it, painted with the current maskPaint.
     */
    public Bitmap createSmallCircleBitmap(int width,int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(600, 600,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawCircle(300,300,300,maskPaint);
        return  bitmap;
    }

    /**
     * This circle is 20 px wider than the small one, so when both are centred, XOR leaves only a
     * 10 px ring around the edge.
     */
    public Bitmap createLargeCircleBitmap(int width,int height)
    {
        Bitmap bitmap = Bitmap.createBitmap(600+20, 600+20,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawCircle(310,310,310,maskPaint);
        return  bitmap;
    }
    /**
     * Each call logs both angles and recomputes state; the stored angles are read on the next
     * frame.
     */
    public void updateAngles(float angle_horizontal,float angle_vertical) {

        this.horizontalAngle = angle_horizontal;
        this.verticalAngle = angle_vertical;
        Logger.log("dev angle_horizontal:"+angle_horizontal);
        Logger.log("dev angle_vertical:"+angle_vertical);

        // Tilt within 50 degrees of flat, either face up or face down, gives mode 0. Otherwise the
        // vertical angle picks one of four quadrants. A vertical angle of exactly 225 falls in
        // mode 4.
        if (angle_horizontal >= 0 && angle_horizontal <= 50) {
            // 纵向水平 mode =0
            state = 0;
        } else if (angle_horizontal >= 130 && angle_horizontal <= 180) {
            // 纵向水平 mode =0
            state = 0;
        } else if (angle_vertical >= 315 || angle_vertical < 45) {
            // 横向水平 mode =1
            state = 1;
        } else if (angle_vertical >= 45 && angle_vertical < 135) {
            // 纵向水平 mode =2
            state = 2;
        } else if (angle_vertical >= 135 && angle_vertical < 225) {
            // 横向水平 mode =3
            state = 3;
        } else if (angle_vertical >= 225) {
            // 纵向水平 mode =4
            state =4;
        }
    }


    private int state = 0; // 0 , 1 ,2 ,3 ,4
    @Override
    protected void onDraw(Canvas canvas) {
        // 先绘制背景色
        if (state == 0) {

            // Face-down readings are folded back, so 150° shows as 30°. This rewrites the stored
            // field, which stays folded until the next updateAngles call.
            if(horizontalAngle > 120){
                horizontalAngle = 180-horizontalAngle;
            }

            // 纵向水平
            if (horizontalAngle < 0.5) {
                // The background is highlighted only when the folded tilt is under half a degree.
                backgroundPaint.setColor(Color.parseColor("#CC74EC35"));
            } else {
                backgroundPaint.setColor(Color.BLACK);
            }
            canvas.drawRect(viewRect, backgroundPaint);

            // 然后绘制 开始绘制文字和显示角度的绿色圆形
            // 设置画笔的属性
            textPaint.setColor(Color.parseColor("#ff00ddff"));
            textPaint.setTextSize(120);
            maskPaint.setColor(Color.WHITE);
            // The offscreen layer lets the XOR below combine only the two circles, not the
            // background rect already drawn.
            int id = canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);

            canvas.translate(getWidth() / 2, getHeight() / 2);

            String angleText = (int)horizontalAngle+"°";
            float textWidth = textPaint.measureText(angleText);
            // Half of |ascent + descent| is the baseline offset that centres digits vertically;
            // for example, ascent -111 and descent 29 give 41.
            float textHeight = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;

            canvas.rotate(verticalAngle);
            // The two circles move apart in opposite directions in proportion to the tilt: at 0°
            // both sit centred, and at 50° each is offset by half the view height. Rotating by
            // verticalAngle first turns that direction with the device.
            canvas.drawBitmap(createSmallCircleBitmap(getWidth(), getHeight()), -300, getHeight()/2*(horizontalAngle/50)-300, maskPaint);
            // XOR clears where the two circles overlap, so only the parts that do not overlap stay
            // visible. The mode is reset before the text is drawn, so the text is composited
            // normally.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            canvas.drawBitmap(createLargeCircleBitmap(getWidth(), getHeight()), -300-20/2, -getHeight()/2*(horizontalAngle/50)-300-20/2, maskPaint);
            maskPaint.setXfermode(null);

            canvas.drawText(String.valueOf((int)horizontalAngle+"°"), -textWidth / 2, textHeight, textPaint);
            canvas.restoreToCount(id);

        } else if (state == 1 || state == 2 || state == 3 || state == 4) {

            backgroundPaint.setColor(Color.BLACK);
            canvas.drawRect(viewRect, backgroundPaint);
            // In centred coordinates, the band reaches from far outside the view down to -H * (1 -
            // tilt / 90). At 90° its lower edge sits on the centre line; at 45° it stops at -H /
            // 2. After rotation it acts as a horizon.
            dialRect = new RectF(-getHeight(), -getHeight(), getHeight()*2, -getHeight()*(1f-horizontalAngle/90));
            // 横向水平
            dialPaint.setColor(Color.WHITE);
            canvas.save();
            canvas.translate(getWidth() / 2, getHeight() / 2);

            textPaint.setColor(Color.parseColor("#ff00ddff"));

            float tw;
            float th;

            textPaint.setTextSize(120);

            tickPaint.setStrokeWidth(4);
            tickPaint.setColor(Color.parseColor("#ff00ddff"));
            // 变色效果
            if (verticalAngle > 359.7 || verticalAngle < 0.3) {
                dialPaint.setColor(Color.parseColor("#CC74EC35"));
            }
            if (verticalAngle > 89.7 && verticalAngle < 90.3) {
                dialPaint.setColor(Color.parseColor("#CC74EC35"));
            }
            if (verticalAngle > 179.7 && verticalAngle < 180.3) {
                dialPaint.setColor(Color.parseColor("#CC74EC35"));
            }
            if (verticalAngle > 269.7 && verticalAngle < 270.3) {
                dialPaint.setColor(Color.parseColor("#CC74EC35"));
            }

            canvas.rotate(verticalAngle);
            canvas.drawRect(dialRect, dialPaint);
            tw = textPaint.measureText(String.valueOf((int)verticalAngle+"°"));
            th = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
            canvas.drawText(String.valueOf((int)verticalAngle+"°"), -tw / 2, th, textPaint);
            // Restoring undoes the translate and rotate, so the tick marks below are drawn in
            // fixed view coordinates.
            canvas.restore();

            {
                // States 1 and 3 get short horizontal marks at mid height along both side edges;
                // states 2 and 4 get vertical marks on the centre line, 300 px in from the top and
                // bottom.
                if (state == 1 || state == 3) {
                    // 横向水平
                    canvas.drawLine(0, getHeight() / 2-2, 120, getHeight() / 2-2, tickPaint);
                    canvas.drawLine(getWidth() - 120, getHeight() / 2-2, getWidth(), getHeight() / 2-2, tickPaint);
                }
                if (state == 2 || state == 4) {
                    // 纵向水平
                    canvas.drawLine(getWidth() / 2-2, 300, getWidth() / 2-2, 300 + 120, tickPaint);
                    canvas.drawLine(getWidth() / 2-2, getHeight() - (300 + 120), getWidth() / 2-2, getHeight() - 300, tickPaint);
                }

            }

        }
        super.onDraw(canvas);
        // Requesting another frame from inside onDraw keeps the view redrawing continuously, which
        // picks up new angles without anyone calling invalidate.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout recreates the rectangle and all paints, which drops any colour or xfermode
        // set on the old paints.
        viewRect = new RectF(0, 0, getWidth(), getHeight());

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dialRect = new RectF(0, 0, getWidth(), getHeight() / 2);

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
