/*
 * Turns a bitmap resource into a drawable resource bound to the given Resources; the
 * BitmapDrawable itself is created only when the resource is read.
 */
package image.transcode;

import android.content.res.Resources;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;

/**
 * An {@link ResourceTranscoder} that converts
 * {@link android.graphics.Bitmap}s into {@link android.graphics.drawable.BitmapDrawable}s.
 */
public class ResourcesDrawableTranscoder implements ResourceTranscoder {

    private final Resources resources;

    public ResourcesDrawableTranscoder(Resources resources) {
        // A null Resources fails here at construction rather than when the first image is
        // transcoded.
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Override
    public Resource transcode(Resource toTranscode, Options options) {
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
