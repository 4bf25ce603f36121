/*
 * Chooses an encoding path by the runtime type of a decoded Drawable. Bitmap drawables have their
 * Bitmap wrapped in a pooled BitmapResource and passed to bitmapTranscoder, GIF drawables go
 * unchanged to gifTranscoder, and any other drawable yields null.
 */
package image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableDispatchTranscoder implements ResourceTranscoder {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder bitmapTranscoder;
    private final ResourceTranscoder gifTranscoder;

    public DrawableDispatchTranscoder(BitmapPool bitmapPool,
                                      ResourceTranscoder bitmapTranscoder,
                                      ResourceTranscoder gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        Drawable drawable = (Drawable) toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // Because the wrapper uses bitmapPool, a bitmapTranscoder that recycles its input, as
            // BitmapBytesTranscoder does, hands the drawable's bitmap to that pool.
            return (Resource) bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            return (Resource) gifTranscoder.transcode(
                    (Resource) identity(toTranscode), options);
        } else {
            return null;
        }
    }

    /**
     * Only re-types the resource for the generic call; it returns the same object.
     */
    private static <Z> Resource<Z> identity(Resource<Z> toTranscode) {
        return toTranscode;
    }
}
