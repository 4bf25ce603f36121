/*
 * Compresses the bitmap held by a Glide resource with a fixed format and quality, then returns the
 * bytes as a new resource and releases the input.
 */
package image.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

/**
 * An {@link ResourceTranscoder} that encodes {@link android.graphics.Bitmap}s to byte arrays, optionally
 * using a (lossy) {@link android.graphics.Bitmap.CompressFormat}.
 */
public class BitmapBytesTranscoder implements ResourceTranscoder {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    public Resource transcode(Resource resource, Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) resource.get();
        bitmap.compress(format, quality, os);
        // The input is recycled only after compress has written the pixels into the stream.
        // Recycling may hand its bitmap back to a pool, so callers must not use the resource
        // afterwards.
        resource.recycle();
        return new BytesResource(os.toByteArray());
    }
}
