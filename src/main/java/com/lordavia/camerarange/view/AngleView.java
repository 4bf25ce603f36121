/*
 * Draws a semicircular protractor over a cut-out background and measures angles from one or two
 * finger touches. onTouchEvent stores up to two touch points, updateAngles turns each into an
 * angle from 0 to 180 through calcAngle, and onDraw redraws the ticks, an accent line toward each
 * touch and a round label showing the angle, passing that text to the listener. Ticks, lines and
 * touches share a frame centred on the midpoint of the semicircle's baseline, with 0 degrees at
 * the left end, 90 straight up and 180 at the right. drawDial repeats the dial on another canvas,
 * rescaling the stored touches, and needs a prior onDraw to have recorded the view size.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.common.Logger;

import com.lordavia.camerarange.R;

import java.util.ArrayList;
import java.util.List;

public class AngleView extends View {
    /**
     * 刻度线长度
     */
    private float tickLength;
    /**
     * 刻度文字的大小
     */
    private float tickTextSize;
    /**
     * 半圆底边到视图底部的距离
     */
    private float bottomOffset;
    /**
     * 内圈半径
     */
    public float innerRadius;
    /**
     * 外圈半径
     */
    public float outerRadius;
    /**
     * 内边距
     */
    public float padding;
    /**
     * 表盘大小
     */
    private float radius;
    /**
     * 主要角度数字大小
     */
    public float mainTextSize;
    /**
     * 角度数字后边的副角度数字大小
     */
    public float subTextSize;
    /**
     * 表盘转向角度
     */
    private float rotateRadius;
    /**
     * 表盘线宽
     */
    public float strokeWidth;
    /**
     * Size used by the latest drawing pass. onDraw sets it from the view, and drawDial reads it as
     * the old size before replacing it with the target canvas size. calcAngle uses whatever these
     * fields hold at the time, so after drawDial they keep the canvas size until the next onDraw.
     */
    private int viewHeight, viewWidth;
    private FloatPoint lastPoint;
    /**
     * Maps a pointer id to its last touch position as a PointF in view pixels. onTouchEvent adds
     * at most two entries, and the shown code never removes any.
     */
    private SparseArray pointers;
    /**
     * Pointer ids in the order they first went down, at most two; the move handler uses them to
     * choose which stored point a moving finger updates.
     */
    public List pointerIds;
    /**
     * Touch directions scaled onto the dial radius, in baseline-centred coordinates; calcAngle
     * appends one per stored touch and onDraw draws a line to each.
     */
    private List linePoints;
    /**
     * Filled by drawDial with the stored touches rescaled to the target canvas size.
     */
    private List scaledPoints;
    /**
     * Flat list of x, y pairs, rebuilt on each drawDial call, for the ticks that match
     * touchAngles. A pair is missing when its angle has no tick.
     */
    private ArrayList markerCoords;
    /**
     * Smallest and largest touch angle; they are written only when two points are stored.
     */
    private int maxAngle, minAngle;
    //圆弧的角度
    private int angle;
    /**
     * Angles that get accent lines in drawDial: the first touch's angle and, with two touches,
     * whichever of the minimum and maximum differs from it, or the same value twice if the touches
     * coincide. Null until the first touch.
     */
    private ArrayList touchAngles;
    private AngleListener listener;

    /**
     * Converts the fixed dp sizes to pixels using the default display's metrics. markerCoords and
     * touchAngles are left null here; drawDial creates markerCoords and updateAngles creates
     * touchAngles.
     */
    private void initSizes(Context context) {
        pointers = new SparseArray();
        linePoints = new ArrayList();
        scaledPoints = new ArrayList();
        pointerIds = new ArrayList();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics);
        tickTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, metrics);
        outerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, metrics);
        innerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics);
        mainTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics);
        subTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        new StringBuilder().append(linePoints.size()).append("===init");
    }

    /**
     * Turns a touch in view pixels into a dial angle. The centre is the baseline midpoint, and a
     * touch below the baseline is pulled up onto it so the result stays within 0 to 180. The
     * direction is scaled to the dial radius, appended to linePoints and kept in lastPoint, the
     * angle field is overwritten, and a redraw is requested.
     */
    private int calcAngle(FloatPoint mTouchPoint) {
        float centerX = viewWidth / 2.0F;
        float centerY = viewHeight - bottomOffset;
        if (mTouchPoint.getY() > centerY) {
            mTouchPoint.setY(centerY);
        }
        float touchX = mTouchPoint.getX() - centerX;
        float touchY = mTouchPoint.getY() - centerY;
        double distance = Math.sqrt(touchX * touchX + touchY * touchY);
        FloatPoint penPoint = new FloatPoint((float) (touchX / distance * radius), (float) (touchY / distance * radius));
        lastPoint = penPoint;
        linePoints.add(penPoint);
        // The y offset is never positive here, so left touches give a ratio of 0 or more and land
        // in 0 to 90, while right touches land in 90 to 180 after adding 180. Example: up-left at
        // 45 degrees gives touchX -1, touchY -1, atan 45; up-right gives atan -45, plus 180 = 135.
        angle = (int) Math.round(Math.atan(touchY / touchX) / Math.PI * 180);
        // A touchX of exactly 0 makes the ratio infinite, giving atan -90, plus 180 = 90, so
        // straight up reads 90. A touch exactly at the centre gives NaN, which rounds to 0 and
        // then becomes 180.
        if (touchX >= 0)
            angle += 180;
        invalidate();
        return angle;
    }

    /**
     * 画表盘主体部分，返回角度文字
     */
    private String drawAngleLabel(Canvas canvas) {
        // Draws the round label: a white disc with a grey outer ring and a darker inner ring,
        // centred at half the width and three fifths of the height, with the angle number in its
        // middle. The returned text is the number drawn. Example: a 400 by 300 view puts the label
        // centre at 200, 180.
        String hint = String.valueOf(angle);
        String hintRight = String.valueOf(angle % 10);
        //主要文字
        Paint mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(0xff1eb8f8);
        mTextPaint.setTextSize(mainTextSize);
        float textLeft = mTextPaint.measureText(hint);
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(hint, 0, hint.length(), bounds);
        //副标题文字
        Paint mTextPaintRight = new Paint();
        mTextPaintRight.setAntiAlias(true);
        mTextPaintRight.setColor(0xff666666);
        mTextPaintRight.setTextSize(subTextSize);
        mTextPaintRight.measureText(hintRight);
        Rect boundsRight = new Rect();
        mTextPaintRight.getTextBounds(hintRight, 0, hintRight.length(), boundsRight);
        //画表盘圆圈
        Paint mBgPaint = new Paint();
        mBgPaint.setColor(0xffffffff);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        //内外圈描边
        Paint mDialPaint = new Paint();
        mDialPaint.setAntiAlias(true);
        mDialPaint.setColor(0xff999999);
        mDialPaint.setStyle(Paint.Style.STROKE);
        mDialPaint.setStrokeWidth(strokeWidth);
        //draw white
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, outerRadius, mBgPaint);
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, innerRadius, mBgPaint);
        //draw circle
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, outerRadius, mDialPaint);
        mDialPaint.setColor(0xff666666);
        canvas.drawCircle(viewWidth / 2, viewHeight * 3 / 5, innerRadius, mDialPaint);
        mDialPaint.setColor(0xff999999);
        //draw text 表盘主体角度数字
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight * 3 / 5);
        // rotateRadius is applied as degrees about the label centre, so it turns only the number
        // and leaves the rings as they are.
        canvas.rotate(rotateRadius);
        // Starting at minus half the measured width and lowering the baseline by half the glyph
        // height centres the number on the translated origin.
        canvas.drawText(hint, -textLeft / 2, bounds.height() / 2, mTextPaint);
        canvas.restore();
        return hint;
    }

    /**
     * 极坐标转换为点
     *
     * @param radius 中心点到点的距离
     * @param angle  角度
     */
    private FloatPoint polarPoint(float radius, double angle) {
        // Angles are taken in degrees and converted to radians. Callers negate the result to place
        // points above the baseline, so 0 lands at the left end and 90 straight up.
        float x = (float) (radius * Math.cos(angle / 180 * Math.PI));
        float y = (float) (radius * Math.sin(angle / 180 * Math.PI));
        return new FloatPoint(x, y);
    }

    /**
     * 生成用于绘制刻度数字的路径，使文字沿刻度方向旋转
     */
    private Path createTextPath(String text, Paint paint, double currentAngle, float radius) {
        // Builds a short straight path through the label point, tangent to the dial, so
        // drawTextOnPath writes the number along the arc. The text width is split into horizontal
        // and vertical parts using the angle from vertical. Left of 90 the path rises to the
        // right; from 90 on it falls to the right, so numbers always read left to right. Example:
        // at 90 the vertical part is 0 and the path is horizontal.
        double angle = Math.abs(90 - currentAngle);
        FloatPoint start = new FloatPoint();
        FloatPoint end = new FloatPoint();
        double wd = paint.measureText(text);
        float h = Math.abs((float) (wd * Math.sin(angle / 180 * Math.PI)));
        float w = Math.abs((float) (wd * Math.cos(angle / 180 * Math.PI)));
        // The polar point is negated below so the path sits at the same place as its tick.
        FloatPoint point = polarPoint(radius, currentAngle);
        if (currentAngle < 90) {
            end.setX(-point.getX() + w / 2);
            end.setY(-point.getY() - h / 2);
            start.setX(-point.getX() - w / 2);
            start.setY(-point.getY() + h / 2);
        } else {
            end.setX(-point.getX() + w / 2);
            end.setY(-point.getY() + h / 2);
            start.setX(-point.getX() - w / 2);
            start.setY(-point.getY() - h / 2);
        }
        Path mPath = new Path();
        mPath.moveTo(start.getX(), start.getY());
        mPath.lineTo(end.getX(), end.getY());
        return mPath;
    }

    public AngleView(Context context) {
        super(context);
        initSizes(context);
    }

    public AngleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes(context);
    }

    public AngleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes(context);
    }

    public void setAngleListener(AngleListener listener) {
        this.listener = listener;
    }

    public interface AngleListener {
        /**
         * Called on every onDraw pass with the displayed angle text, not only when the angle
         * changes.
         */
        public void onAngleChanged(String s);
    }

    /**
     * 对外提供接口
     *
     * @param canvas
     */
    public String drawDial(Canvas canvas) {
        // Redraws the background wedge outline, ticks, accent lines and label on a canvas of any
        // size, and returns the angle text. It reads viewWidth and viewHeight from the previous
        // onDraw to rescale the stored touches, then leaves them set to the canvas size.
        scaledPoints.clear();
        markerCoords = new ArrayList();
        // line_num is the number of accent lines to draw: 0 before any touch, otherwise the size
        // of touchAngles, which is 1 or 2.
        int line_num = 0;
        if (touchAngles != null) {
            if (touchAngles.size() == 1) {
                line_num = 1;
            } else if (touchAngles.size() == 2) {
                line_num = 2;
            }
        }
        // Both ratios must be taken before the size is overwritten below. The ratios keep their
        // fractional part.
        float scaleX = (float) canvas.getWidth() / viewWidth;
        float scaleY = (float) canvas.getHeight() / viewHeight;
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();
        // Same layout rules as onDraw, applied to the target canvas: radius is half the width, and
        // bottomOffset centres the semicircle vertically. Example: a 400 by 300 canvas gives
        // radius 200 and bottomOffset 50, so the baseline sits at y 250 and the top of the arc at
        // y 50.
        radius = viewWidth / 2.0f;
        bottomOffset = (viewHeight - viewWidth / 2.0f) / 2;
        //按画布比例换算触摸点

        int iterationNum = pointers.size();
        // Each stored touch is in view pixels, so it is multiplied by the scale ratios before it
        // is compared with the canvas centre. The baseline clamp is applied in view units by
        // dividing back. The result is the touch direction scaled to the canvas radius.
        for (int k = 0; k < iterationNum; k++) {
            FloatPoint mTouchPoint = new FloatPoint(((PointF) pointers.valueAt(k)).x, ((PointF) pointers.valueAt(k)).y);
            float centerX = viewWidth / 2.0F;
            float centerY = viewHeight - bottomOffset;
            if (mTouchPoint.getY() * scaleY > centerY) {
                mTouchPoint.setY(centerY / scaleY);
            }
            //顶点x坐标
            float touchX = (mTouchPoint.getX() * scaleX) - centerX;
            float touchY = (mTouchPoint.getY() * scaleY) - centerY;
            double distance = Math.sqrt(touchX * touchX + touchY * touchY);
            lastPoint = new FloatPoint((float) (touchX / distance * radius), (float) (touchY / distance * radius));
            scaledPoints.add(lastPoint);
            new StringBuilder().append(lastPoint.getY()).append("===").append(lastPoint.getX());
        }
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight - bottomOffset);
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.parseColor("#dfFFFFFF"));
        linePaint.setStrokeWidth(1.0f);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(tickTextSize);
        textPaint.setColor(Color.parseColor("#dfFFFFFF"));
        // 从1度到179度画刻度
        for (int i = 1; i < 180; i++) {
            // Ticks 1 to 179 run from an inner radius out to the rim. Their ends are negated, so
            // tick i sits i degrees from the left end, which matches calcAngle's angles.
            FloatPoint point = polarPoint(radius, i);
            float innerPointX = point.getX();
            float innerPointY = point.getY();
            float mInnerRadius = radius - tickLength / 2;
            if (line_num > 0) {
                // When a tick matches a touch angle, its rim point is saved for the accent line.
                // Angles 0 and 180 have no tick, so a touch there records nothing, and the size
                // checks further down then skip that line.
                if (i == (Integer) touchAngles.get(0)) {
                    markerCoords.add(innerPointX);
                    markerCoords.add(innerPointY);
                }
                if (line_num == 2) {
                    if (i == (Integer) touchAngles.get(1)) {
                        markerCoords.add(innerPointX);
                        markerCoords.add(innerPointY);
                    }
                }
            }
            // Every tenth degree gets a full-length tick and a number, every other fifth degree a
            // three-quarter tick, and the rest half length. Example: 30 is labelled with a full
            // tick, 45 gets three quarters and 31 gets half.
            if (i % 5 == 0) {
                if ((i & 1) == 0) {
                    mInnerRadius = radius - tickLength;
                    String angleText = String.valueOf(i);
                    // Numbers sit inside the ticks, a further one and a quarter text sizes in from
                    // the inner end of the longest tick.
                    Path mPath = createTextPath(angleText, textPaint, i, radius - tickLength - tickTextSize * 5f / 4);
                    canvas.drawTextOnPath(angleText, mPath, 0, 0, textPaint);
                } else {
                    mInnerRadius = radius - tickLength * 3 / 4;
                }
            }
            FloatPoint point1 = polarPoint(mInnerRadius, i);
            canvas.drawLine(-point1.getX(), -point1.getY(), -innerPointX, -innerPointY, linePaint);
        }
        //外圈背景图
        Paint arcLinePaint = new Paint();
        arcLinePaint.setAntiAlias(true);
        arcLinePaint.setColor(0x6fffffff);
        arcLinePaint.setStrokeWidth(1.0f);
        arcLinePaint.setStyle(Paint.Style.STROKE);

        // With bottomOffset as computed above, top is minus half the width and bottom is plus half
        // the width, so this rectangle bounds the dial circle around the baseline centre. Sweeping
        // 180 degrees from 180 with the centre included outlines the upper half plus the baseline.
        RectF rectF = new RectF();
        rectF.left = -viewWidth / 2.0f;
        rectF.top = bottomOffset * 2 - viewHeight;
        rectF.right = viewWidth / 2.0f;
        rectF.bottom = viewHeight - bottomOffset * 2;
        canvas.drawArc(rectF, 180, 180, true, arcLinePaint);
        // 表盘原点和顶点的连线，即表盘白条
        canvas.drawLine(0, 0, 0, -tickLength, linePaint);
        //表盘中蓝线
        linePaint.setColor(getResources().getColor(R.color.colorAccent));
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2);
        // Rim points were saved as un-negated polar coordinates, so they are negated here to reach
        // the ticks they belong to.
        if (line_num > 0 && markerCoords.size() >= 2)
            canvas.drawLine(0, 0, -(float) markerCoords.get(0), -(float) markerCoords.get(1), linePaint);
        if (line_num == 2 && markerCoords.size() >= 4)
            canvas.drawLine(0, 0, -(float) markerCoords.get(2), -(float) markerCoords.get(3), linePaint);
        // Restoring removes the translation so drawAngleLabel works in plain canvas coordinates.
        canvas.restore();

        return drawAngleLabel(canvas);
    }

    /**
     * 绘制表盘，绘制的顺序会影响显示结果
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The view size is read on every pass, which also restores viewWidth and viewHeight after
        // a drawDial call has replaced them.
        viewWidth = getWidth();
        viewHeight = getHeight();
        radius = viewWidth / 2.0f;
        Paint bgPaint = new Paint();
        bgPaint.setColor(0xffffffff);
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bottomOffset = (viewHeight - viewWidth / 2.0f) / 2;
        // The square with side viewWidth, starting at bottomOffset, is centred on the baseline
        // midpoint, so sweeping its upper 180 degrees fills the dial semicircle in opaque white.
        canvas.drawArc(new RectF(0, bottomOffset, viewWidth, viewWidth + bottomOffset), 180, 180, true, bgPaint);
        Paint mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        // With SRC_OUT the rectangle's colour is kept only in proportion to how transparent the
        // destination is, so the opaque white semicircle is cleared and a translucent white covers
        // the rest. This is why the arc must be drawn before this rectangle.
        mBgPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(0x5fffffff);
        canvas.drawRect(new RectF(0, 0, viewWidth, viewHeight), mBgPaint);
        //画刻度
        canvas.save();
        canvas.translate(viewWidth / 2, viewHeight - bottomOffset);
        Paint tickLinePaint = new Paint();
        tickLinePaint.setAntiAlias(true);
        tickLinePaint.setColor(Color.parseColor("#dfFFFFFF"));  //刻度颜色
        tickLinePaint.setStrokeWidth(1.0f);
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(tickTextSize);
        textPaint.setColor(Color.parseColor("#dfFFFFFF"));
        // 从1度到179度画刻度
        for (int i = 1; i < 180; i++) {
            // Same tick and number layout as in drawDial, without recording marker points.
            FloatPoint point = polarPoint(radius, i);
            float innerPointX = point.getX();
            float innerPointY = point.getY();
            float mInnerRadius = radius - tickLength / 2;
            if (i % 5 == 0) {
                if ((i & 1) == 0) {
                    String angleText = String.valueOf(i);
                    Path mPath = createTextPath(angleText, textPaint, i, radius - tickLength - tickTextSize * 5f / 4);
                    canvas.drawTextOnPath(angleText, mPath, 0, 0, textPaint);
                    mInnerRadius = radius - tickLength;
                } else {
                    mInnerRadius = radius - tickLength * 3 / 4;
                }
            }
            FloatPoint point1 = polarPoint(mInnerRadius, i);
            canvas.drawLine(-point1.getX(), -point1.getY(), -innerPointX, -innerPointY, tickLinePaint);
        }
        //外圈背景图
        Paint arcLinePaint = new Paint();
        arcLinePaint.setAntiAlias(true);
        arcLinePaint.setColor(0x6fffffff);
        arcLinePaint.setStrokeWidth(1.0f);
        arcLinePaint.setStyle(Paint.Style.STROKE);
        RectF rectF = new RectF();
        rectF.left = -viewWidth / 2.0f;
        rectF.top = bottomOffset * 2 - viewHeight;
        rectF.right = viewWidth / 2.0f;
        rectF.bottom = viewHeight - bottomOffset * 2;
        canvas.drawArc(rectF, 180, 180, true, arcLinePaint);
        // 表盘原点和顶点的连线，即表盘白线
        canvas.drawLine(0, 0, 0, -tickLength, tickLinePaint);
        //画中间两点的线段
        tickLinePaint.setColor(getResources().getColor(R.color.colorAccent));
        tickLinePaint.setAntiAlias(true);
        tickLinePaint.setStrokeWidth(2);
        // linePoints is already in baseline-centred coordinates. It is cleared before each touch
        // update rebuilds it.
        for (FloatPoint mLinePoint : (List<FloatPoint>) linePoints) {
            // These points are the touch directions themselves, not negated like the tick ends, so
            // each line runs from the baseline centre toward its finger.
            canvas.drawLine(0, 0, mLinePoint.getX(), mLinePoint.getY(), tickLinePaint);
        }
        canvas.restore();
        //同时画主体字
        String s = drawAngleLabel(canvas);
        // The listener is called after every redraw, so it may receive the same text many times.
        if (listener != null)
            listener.onAngleChanged(s);
    }

    /**
     * 处理单指和双指触摸
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so the view keeps receiving the rest of the gesture. Only down and
        // move events change state; up, cancel and other actions just redraw, so stored points
        // stay in place after the fingers lift.
        int pointerIndex = event.getActionIndex();
        int id = event.getPointerId(pointerIndex);
        PointF point;
        int pointerCount;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount && pointerIds.size() != 0; i++) {
                    // With one recorded id and one stored point, every moving finger overwrites
                    // the point looked up through that id; if the lookup throws, the loop ends.
                    if (pointerIds.size() == 1 && pointers.size() == 1) {
                        try {
                            ((PointF) pointers.valueAt((int) pointerIds.get(0))).y = event.getY(i);
                            ((PointF) pointers.valueAt((int) pointerIds.get(0))).x = event.getX(i);
                        } catch (Exception e) {
                            break;
                        }

                    } else {
                        try {
                            // With two stored points, each moving finger updates whichever point
                            // is nearer horizontally, not the point for its own pointer id; a tie
                            // goes to the second point. Example: points at x 100 and 300 and a
                            // finger at 120 give differences 20 and 180, so the first point moves.
                            float mx = Math.abs(event.getX(i) - ((PointF) pointers.valueAt((int) pointerIds.get(0))).x);
                            float mx2 = Math.abs(event.getX(i) - ((PointF) pointers.valueAt((int) pointerIds.get(1))).x);
                            if (mx < mx2) {
                                ((PointF) pointers.valueAt((int) pointerIds.get(0))).y = event.getY(i);
                                ((PointF) pointers.valueAt((int) pointerIds.get(0))).x = event.getX(i);
                            } else {
                                ((PointF) pointers.valueAt((int) pointerIds.get(1))).y = event.getY(i);
                                ((PointF) pointers.valueAt((int) pointerIds.get(1))).x = event.getX(i);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                // linePoints is emptied before updateAngles so that calcAngle refills it with
                // exactly one direction per stored point.
                linePoints.clear();
                updateAngles(pointers);
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                point = new PointF(event.getX(pointerIndex), event.getY(pointerIndex));
                // A third finger is ignored. A repeated id is not added again, and put replaces
                // the stored point for that id.
                if (pointers.size() < 2) {
                    if (pointerIds.size() == 0) {
                        pointerIds.add(id);
                    } else if (pointerIds.size() == 1 && (int) pointerIds.get(0) != id) {
                        pointerIds.add(id);
                    }
                    pointers.put(id, point);
                }
                linePoints.clear();
                updateAngles(pointers);
                invalidate();
                break;
            default:
                invalidate();
                break;
        }
        return true;

    }

    /**
     * Recomputes the angles from every stored point. With one point, the angle field keeps the
     * value calcAngle left. With two points, angle becomes the spread, maximum minus minimum; for
     * example, touches at 30 and 120 give 90.
     */
    private void updateAngles(SparseArray pointers) {
        touchAngles = new ArrayList();
        List touchAngleRaws = new ArrayList();
        int iterationNum = pointers.size();
        for (int k = 0; k < iterationNum; k++) {
            FloatPoint mTouchPoint = new FloatPoint(((PointF) pointers.valueAt(k)).x, ((PointF) pointers.valueAt(k)).y);
            int currentAngle = calcAngle(mTouchPoint);
            touchAngleRaws.add(currentAngle);
            Logger.log("wang kedu1:" + currentAngle);
            if (touchAngles.size() == 0) {
                touchAngles.add(currentAngle);
            }
        }
        if (pointers.size() > 1) {
            // The starting bounds 180 and 0 are the ends of calcAngle's range, so any real angle
            // replaces them.
            int minA = 180;
            int maxA = 0;
            for (int i : (List<Integer>) touchAngleRaws) {
                if (i < minA)
                    minA = i;
                if (i > maxA)
                    maxA = i;
            }
            maxAngle = maxA;
            minAngle = minA;
            angle = maxAngle - minAngle;
            if (touchAngles.size() == 0) {
                touchAngles.add(maxAngle);
                touchAngles.add(minAngle);
            } else if (touchAngles.size() == 1) {
                if ((int) (touchAngles.get(0)) != minAngle) {
                    touchAngles.add(minAngle);
                } else {
                    touchAngles.add(maxAngle);
                }
            }
            invalidate();
        }
    }

    /**
     * Sets the rotation, in degrees, applied only to the number in the round label, then redraws.
     */
    public void setRotate_radius(float rotate_radius) {
        this.rotateRadius = rotate_radius;
        invalidate();
    }

    /**
     * Mutable pair of floats used for touch directions and polar points; the setters let calcAngle
     * clamp a touch and createTextPath fill the path ends in place.
     */
    class FloatPoint {
        private float x;
        private float y;

        public FloatPoint() {

        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "[x:" + x + ", y:" + y + "]";
        }

        public FloatPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
