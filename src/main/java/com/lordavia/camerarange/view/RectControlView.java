package com.lordavia.camerarange.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Transparent overlay above the camera preview with a ruler dragged over the target: two bars
 * symmetric about the centre line, so dragging one moves both. Each drag reports the ruler height
 * in pixels and a picture of the overlay to the host, which must implement RulerListener. A ball
 * in a frame near the bottom shows the phone's tilt (setPianyix); the view redraws every 120 ms
 * while its surface lives.
 */
public class RectControlView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    public interface RulerListener {
        void onRulerHeightChanged(float heightOfRuler, Bitmap ruler);
    }

    private final SurfaceHolder holder;
    private final RulerListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile boolean running;
    private float width;
    private float height;
    /** y of the upper bar; the lower bar is at height - rulerY. */
    private float rulerY;
    private int offsetX;

    public RectControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!(context instanceof RulerListener)) {
            throw new ClassCastException(context + " must implement RulerListener");
        }
        listener = (RulerListener) context;
        holder = getHolder();
        holder.addCallback(this);
        // Transparent and on top, so the preview beneath shows through the cleared pixels.
        holder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        width = getWidth();
        height = getHeight();
        rulerY = height / 4;
        moveRuler(rulerY);
        running = true;
        new Thread(this).start();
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
        while (running) {
            try {
                Thread.sleep(120);
            } catch (InterruptedException e) {
                return;
            }
            if (running) {
                redraw();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Either bar can be dragged: a touch below the centre moves the lower bar.
            float y = event.getY();
            moveRuler(y < height / 2 ? y : height - y);
        }
        return true;
    }

    /**
     * Horizontal offset of the tilt ball from the centre, in pixels.
     */
    public void setPianyix(int x) {
        offsetX = x;
    }

    private synchronized void moveRuler(float y) {
        rulerY = Math.max(0, y);
        redraw();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) width), Math.max(1, (int) height), Bitmap.Config.ARGB_8888);
        drawOverlay(new Canvas(bitmap));
        listener.onRulerHeightChanged(height - 2 * rulerY, bitmap);
    }

    private synchronized void redraw() {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            drawOverlay(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    private void drawOverlay(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        float left = width / 4;
        float right = width * 3 / 4;
        float bottom = height - rulerY;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(left, rulerY, right, rulerY, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(width / 2, rulerY, width / 2, bottom, paint);
        // Centre cross, and the frame the ball sits in when the phone is level.
        canvas.drawLine(width / 2 - 20, height / 2, width / 2 + 20, height / 2, paint);
        canvas.drawRect(width / 2 - 150, height - 90, width / 2 + 150, height - 30, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2 + offsetX, height - 60, 30, paint);
    }
}
