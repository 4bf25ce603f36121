/*
 * Draws a transparent overlay on top of other views: a red center cross, a red ball whose X
 * follows an offset, two outlined boxes and two centered text lines near the bottom edge. Each
 * frame is drawn twice, once onto the cleared surface and once into a fresh offscreen bitmap. That
 * bitmap goes to the host Context, which must implement the nested listener, together with |height
 * - 2·Y| for the current touch Y. Touches update Y, and a background loop started in
 * surfaceCreated redraws every 120 ms until surfaceDestroyed clears the running flag.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.FileUtils;
import com.lordavia.camerarange.R;
import com.lordavia.common.MyApp;

public class RectControlView2 extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder holder;
    private volatile boolean running = false;
    /**
     * Each surfaceCreated bumps this; a loop exits once its captured value no longer matches, so a
     * loop from an earlier surface stops even if running was set true again before it woke.
     */
    private volatile int loopGeneration = 0;
    private Context context;
    private float width;
    private float height;
    private float centerX;
    private float centerY;
    /**
     * Field initializers run before surfaceCreated sets centerY, so this starts at 0 until the
     * first touch.
     */
    private float currentY = centerY;
    private int offsetX;
    private String centerText;
    private String focusText;
    private OnRulerHeightChangedListener listener;
    float lastY;

    public RectControlView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        centerText = context.getString(R.string.centerball);
        focusText = this.context.getString(R.string.fcousonback);

        // Throws unless the Context implements OnRulerHeightChangedListener, so the host must
        // implement it before this view is inflated.
        bindListener(context);

        // 获得SurfaceHolder对象
        holder = getHolder();
        // 添加回调接口
        holder.addCallback(this);

        // A transparent format plus top Z order lets only the drawn shapes cover whatever lies
        // beneath.
        holder.setFormat(PixelFormat.TRANSPARENT);
        this.setZOrderOnTop(true);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Sizes come from the display, not this view, so the centers assume the view fills the
        // screen.
        width = FileUtils.getDisplay(context).getWidth();
        height = FileUtils.getDisplay(context).getHeight();
        centerX = width / 2;
        centerY = height / 2;
        StringBuilder sb = new StringBuilder();
        sb.append("center : (").append(centerX).append(" , ").append(centerY).append(")");
        // First frame at the screen center; with height 1920, Y is 960 and the reported value is
        // |1920 - 1920| = 0.
        drawFrame((int) centerY);
        if (!running) {
            running = true;
            final int generation = ++loopGeneration;
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    while (running && generation == loopGeneration) {
                        try {
                            Thread.sleep(120);
                            if (running && generation == loopGeneration) {
                                // The redraw loop redraws at the last touched Y every 120 ms.
                                drawFrame((int) currentY);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
    }

    @Override
    public void run() {

    }

    /**
     * lockCanvas returns null while the surface is unavailable; returning early also skips the
     * listener callback.
     */
    private void drawFrame(int currentY) {
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) return;
        try {
            Paint p = new Paint();
            // 设置混合模式
            p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // 清除颜色
            canvas.drawPaint(p);

            drawOverlay(canvas, currentY);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Unlocking in finally keeps the surface from staying locked when drawing throws.
                holder.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new RGB_565 bitmap per frame has no alpha, so shapes land on black. With height 1920
        // and Y 600 the listener gets |1920 - 1200| = 720, twice Y's distance from the center.
        Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bitmap);
        drawOverlay(c, currentY);
        // 测量高度，通知外界
        listener.onHeightChanged(Math.abs(height - 2 * (currentY)), bitmap);
    }

    private void drawOverlay(Canvas canvas, int currentY) {
        Paint p = new Paint();
        p.setFlags(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.RED);
        p.setStrokeWidth(5);
        // 中心十字
        canvas.drawLine(centerX - 20, centerY, centerX + 20, centerY, p);
        canvas.drawLine(centerX, centerY - 20, centerX, centerY + 20, p);
        // 画球
        Paint p2 = new Paint();
        p2.setColor(Color.RED);
        p2.setStrokeWidth(10);
        // Ball center sits at height - 230, inside the boxes spanning height - 260 to height -
        // 200; offsetX shifts it sideways from the inner 80 px box.
        canvas.drawCircle(centerX + offsetX, height - 230, 30, p2);
        // 框框
        Paint p3 = new Paint();
        p3.setStyle(Paint.Style.STROKE);
        p3.setStrokeWidth(5);
        p3.setColor(Color.RED);
        canvas.drawRect(centerX - 150, height - 260, centerX + 150, height - 200, p3);
        canvas.drawRect(centerX - 40, height - 260, centerX + 40, height - 200, p3);
        // 文字
        Paint p4 = new Paint();
        p4.setTextSize(40);
        p4.setColor(Color.WHITE);
        // Half widths center each text line on centerX.
        float centerWidth = p4.measureText(centerText) / 2;
        float focusWidth = p4.measureText(focusText) / 2;
        canvas.drawText(centerText, centerX - centerWidth, height - 140, p4);
        canvas.drawText(focusText, centerX - focusWidth, height - 80, p4);
    }

    /**
     * 绑定接口回调
     *
     * @param context Context context
     */
    private void bindListener(Context context) {
        try {
            listener = (OnRulerHeightChangedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(this.context.toString() + "must implement OnRulerHeightChangedListener !");
        }
    }

    public interface OnRulerHeightChangedListener {
        void onHeightChanged(float heightOfRuler, Bitmap ruler);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        // Stored before the switch so the redraw loop always uses the latest Y.
        currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY=currentY;
                drawFrame((int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if(Math.abs(lastY - currentY)>0){
                    // Move events draw at the previous Y, then advance lastY, so each frame lags
                    // one event behind the finger.
                    drawFrame((int) lastY);
                lastY = currentY;
                }
                break;
            case MotionEvent.ACTION_UP:
                drawFrame((int) event.getY());
                break;
        }
        // Consuming every event keeps the later events of the gesture coming to this view.
        return true;
    }

    /**
     * Takes effect only while running and when the change exceeds 5 px: from 0, x = 4 is ignored
     * and x = 6 is kept, visible on the next frame.
     */
    public void setPianyix(int x) {
        if (running) {
            int tempx = Math.abs(offsetX - x);
            if (tempx > 5) {

                offsetX = x;

            }
        }
    }
}
