/* Stand-in for uCrop (com.yalantis.ucrop), which is not served. */
package com.yalantis.ucrop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * An ImageView that loads a bitmap from a Uri (upright by its EXIF orientation, at most
 * MAX_BITMAP_SIDE pixels a side) and shows it through its own matrix (scale and move only).
 */
public class TransformImageView extends ImageView {
    private static final int MAX_BITMAP_SIDE = 2048;

    protected final Matrix currentMatrix = new Matrix();
    protected Bitmap bitmap;
    protected Uri imageOutputUri;
    protected TransformImageListener transformImageListener;

    public interface TransformImageListener {
        void onLoadComplete();

        void onLoadFailure(@NonNull Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener transformImageListener) {
        this.transformImageListener = transformImageListener;
    }

    /** Loads imageUri; the crop is later written to outputUri. Failures go to the listener. */
    public void setImageUri(@NonNull Uri imageUri, Uri outputUri) {
        imageOutputUri = outputUri;
        try {
            // Decoding happens on the calling thread, so onLoadFailure or onLoadComplete has
            // already run when setImageUri returns; uCrop decodes in a background task and reports
            // later.
            bitmap = decode(imageUri);
        } catch (Exception e) {
            if (transformImageListener != null) transformImageListener.onLoadFailure(e);
            return;
        }
        setImageBitmap(bitmap);
        if (getWidth() > 0 && getHeight() > 0) onImageLaidOut();
        if (transformImageListener != null) transformImageListener.onLoadComplete();
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = openInput(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_BITMAP_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = openInput(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) throw new IOException("Cannot decode image " + uri);
        int degrees;
        try (InputStream in = openInput(uri)) {
            // Only the three plain rotations are applied, so mirrored EXIF orientations load
            // unflipped here, while uCrop also applies their flip.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: degrees = 0;
            }
        } catch (IOException e) {
            degrees = 0;
        }
        if (degrees == 0) return decoded;
        Matrix rotation = new Matrix();
        rotation.setRotate(degrees);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotation, true);
    }

    protected InputStream openInput(Uri uri) throws IOException {
        // Only file Uris and content-resolver Uris are read; uCrop's loader also downloads http
        // and https Uris first.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new FileInputStream(new File(uri.getPath()));
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    protected OutputStream openOutput(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new FileOutputStream(new File(uri.getPath()));
        OutputStream out = getContext().getContentResolver().openOutputStream(uri);
        if (out == null) throw new IOException("Cannot open " + uri);
        return out;
    }

    /** Called once both the bitmap and the view size are known; subclasses place the image. */
    protected void onImageLaidOut() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap != null && w > 0 && h > 0) onImageLaidOut();
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        currentMatrix.getValues(values);
        // Reads MSCALE_X alone, which is the scale only while the matrix holds no rotation or
        // skew; uCrop derives the scale from both MSCALE_X and MSKEW_Y.
        return values[Matrix.MSCALE_X];
    }

    protected void applyMatrix() {
        setImageMatrix(currentMatrix);
        if (transformImageListener != null) transformImageListener.onScale(getCurrentScale());
    }
}
