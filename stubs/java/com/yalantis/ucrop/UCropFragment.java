/* Stand-in for uCrop (com.yalantis.ucrop), which is not served. */
package com.yalantis.ucrop;

import android.graphics.Bitmap;

/**
 * Only the default output format is used by the callers; the crop screen itself is UCropActivity
 * and, embedded in a layout, UCropView.
 */
public class UCropFragment {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
}
