/* Stand-in for uCrop (com.yalantis.ucrop), which is not served. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

/**
 * The crop screen started by UCrop.start: the image under a crop frame, with cancel and OK. OK
 * writes the crop and returns RESULT_OK with the output Uri; a failure returns RESULT_FIRST_USER
 * with UCrop.EXTRA_ERROR. The screen is built in code (no layout of its own).
 */
public class UCropActivity extends Activity {
    private static final int SCALE = 1;
    public static final int ALL = 3;

    private GestureCropImageView cropImageView;
    private Bitmap.CompressFormat compressFormat;
    private int compressQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        UCropView cropView = new UCropView(this);
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finish());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> cropAndFinish());
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setResult(RESULT_CANCELED);

        cropImageView = cropView.getCropImageView();
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ratioX > 0 && ratioY > 0) cropImageView.setTargetAspectRatio(ratioX / ratioY);
        cropImageView.setMaxResultImageSizeX(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        cropImageView.setMaxResultImageSizeY(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra(UCrop.Options.EXTRA_MAX_SCALE_MULTIPLIER, 10f));
        cropImageView.setShowCropFrame(intent.getBooleanExtra(UCrop.Options.EXTRA_SHOW_CROP_FRAME, true));
        int[] gestures = intent.getIntArrayExtra(UCrop.Options.EXTRA_ALLOWED_GESTURES);
        // Only the scale bit of the first entry is read, and no rotation is offered. uCrop instead
        // enables scaling and rotation from the entry of the tab that is selected.
        cropImageView.setScaleEnabled(gestures == null || (gestures[0] & SCALE) != 0);
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        compressFormat = formatName == null ? UCropFragment.DEFAULT_COMPRESS_FORMAT : Bitmap.CompressFormat.valueOf(formatName);
        compressQuality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);

        cropImageView.setTransformImageListener(new TransformImageView.TransformImageListener() {
            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onLoadFailure(@NonNull Exception e) {
                finishWithError(e);
            }

            @Override
            public void onRotate(float currentAngle) {
            }

            @Override
            public void onScale(float currentScale) {
            }
        });
        cropImageView.setImageUri((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI), (Uri) intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
    }

    private void cropAndFinish() {
        cropImageView.cropAndSaveImage(compressFormat, compressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                // Only the output Uri is returned. uCrop also puts the crop's aspect ratio, its
                // size and its offsets into the result intent.
                setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, resultUri));
                finish();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                finishWithError(t);
            }
        });
    }

    private void finishWithError(Throwable t) {
        // uCrop reports a failure with its own result code, UCrop.RESULT_ERROR. This stub uses
        // RESULT_FIRST_USER instead.
        setResult(RESULT_FIRST_USER, new Intent().putExtra(UCrop.EXTRA_ERROR, t));
        finish();
    }
}
