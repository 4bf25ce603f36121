/* Stand-in for uCrop (com.yalantis.ucrop), which is not served. */
package com.yalantis.ucrop.callback;

import android.net.Uri;

import androidx.annotation.NonNull;

/** Result of GestureCropImageView.cropAndSaveImage, delivered on the main thread. */
public interface BitmapCropCallback {

    /** The cropped image was written to resultUri; offsets are its top-left corner in the source. */
    void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(@NonNull Throwable t);
}
