/* Stand-in for uCrop (com.yalantis.ucrop), which is not served. */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.callback.BitmapCropCallback;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Keeps a crop frame of the target aspect ratio centred in the view; the image is dragged and
 * pinched under it and always covers it. cropAndSaveImage writes the framed part of the bitmap.
 */
public class GestureCropImageView extends TransformImageView {
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Only pinching and dragging are read here. uCrop's view also turns the image with a
     * two-finger rotate gesture and zooms in on a double tap.
     */
    private final GestureDetector moveDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private float targetAspectRatio; // width / height; 0 = the image's own
    private int maxResultImageSizeX, maxResultImageSizeY; // 0 = no limit
    private float maxScaleMultiplier = 10f;
    private boolean scaleEnabled = true;
    private boolean showCropFrame = true;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        moveDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                currentMatrix.postTranslate(-distanceX, -distanceY);
                // The image is pushed back under the frame on every scroll step, so it never
                // leaves the frame. uCrop lets it move past the frame and animates it back when
                // the finger lifts.
                keepFrameCovered();
                return true;
            }
        });
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        if (bitmap != null && getWidth() > 0) onImageLaidOut();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        this.maxScaleMultiplier = maxScaleMultiplier;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    private float aspectRatio() {
        return targetAspectRatio > 0 ? targetAspectRatio : (float) bitmap.getWidth() / bitmap.getHeight();
    }

    /** The largest frame of the aspect ratio inside the view less a margin; the image fills it. */
    @Override
    protected void onImageLaidOut() {
        float margin = 16 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * margin, height = getHeight() - 2 * margin;
        if (width / height > aspectRatio()) width = height * aspectRatio();
        else height = width / aspectRatio();
        cropRect.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        float scale = minScale();
        currentMatrix.setScale(scale, scale);
        currentMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2, cropRect.centerY() - bitmap.getHeight() * scale / 2);
        applyMatrix();
    }

    private float minScale() {
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float scale = getCurrentScale();
        float target = Math.max(minScale(), Math.min(scale * factor, minScale() * maxScaleMultiplier));
        currentMatrix.postScale(target / scale, target / scale, focusX, focusY);
        keepFrameCovered();
    }

    /** Moves the image back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        currentMatrix.mapRect(image);
        float dx = image.left > cropRect.left ? cropRect.left - image.left : Math.max(0, cropRect.right - image.right);
        float dy = image.top > cropRect.top ? cropRect.top - image.top : Math.max(0, cropRect.bottom - image.bottom);
        currentMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropRect.isEmpty()) return false;
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) moveDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dimmed outside and the frame are drawn by this view itself. In uCrop, a separate
        // OverlayView inside UCropView draws them over the image.
        if (!showCropFrame || cropRect.isEmpty()) return;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(cropRect, framePaint);
    }

    /** The frame in bitmap pixels; before the view is laid out, the centred largest frame. */
    private Rect cropInBitmap() {
        RectF area = new RectF();
        if (cropRect.isEmpty()) {
            float width = bitmap.getWidth(), height = bitmap.getHeight();
            if (width / height > aspectRatio()) width = height * aspectRatio();
            else height = width / aspectRatio();
            area.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
        } else {
            Matrix inverse = new Matrix();
            currentMatrix.invert(inverse);
            inverse.mapRect(area, cropRect);
        }
        Rect rect = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
        return rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ? rect : new Rect();
    }

    /**
     * Crops the framed part, shrinks it to the max result size if set, and writes it to the output
     * Uri given with setImageUri. The callback runs afterwards on the main thread.
     */
    public void cropAndSaveImage(@NonNull final Bitmap.CompressFormat compressFormat, final int compressQuality, @NonNull final BitmapCropCallback cropCallback) {
        // The crop, the resize and the compression all run on the main thread here, inside one
        // posted task. uCrop does this work in a background task and only delivers the callback on
        // the main thread.
        mainHandler.post(() -> {
            Rect area;
            Bitmap result;
            try {
                if (bitmap == null || imageOutputUri == null) throw new IllegalStateException("No image loaded");
                area = cropInBitmap();
                if (area.isEmpty()) throw new IllegalStateException("Empty crop area");
                result = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
                float shrink = 1f;
                if (maxResultImageSizeX > 0) shrink = Math.min(shrink, (float) maxResultImageSizeX / result.getWidth());
                if (maxResultImageSizeY > 0) shrink = Math.min(shrink, (float) maxResultImageSizeY / result.getHeight());
                if (shrink < 1f) {
                    result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * shrink)), Math.max(1, Math.round(result.getHeight() * shrink)), true);
                }
                try (OutputStream out = openOutput(imageOutputUri)) {
                    if (!result.compress(compressFormat, compressQuality, out)) throw new IOException("Cannot write " + imageOutputUri);
                }
            } catch (Exception e) {
                cropCallback.onCropFailure(e);
                return;
            }
            cropCallback.onBitmapCropped(imageOutputUri, area.left, area.top, result.getWidth(), result.getHeight());
        });
    }
}
