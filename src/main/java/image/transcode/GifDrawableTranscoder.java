/*
 * Returns the encoded GIF data behind a GifDrawable as a byte array resource, copying the
 * drawable's buffer rather than re-encoding frames.
 */
package image.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

/**
 * An {@link ResourceTranscoder} that converts
 * {@link com.bumptech.glide.load.resource.gif.GifDrawable}s into byte arrays.
 */
public class GifDrawableTranscoder implements ResourceTranscoder {
    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        GifDrawable drawable = (GifDrawable) toTranscode.get();
        // The input resource is not recycled here, unlike in BitmapBytesTranscoder.
        ByteBuffer byteBuffer = drawable.getBuffer();
        return new BytesResource(ByteBufferUtil.toBytes(byteBuffer));
    }
}
