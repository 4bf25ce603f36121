/*
 * Adapts Glide's decoder interface to the platform ImageDecoder. decode casts the source and calls
 * decodeResource. decodeResource reads the decode format, downsample strategy, hardware flag and
 * preferred color space from the Glide options, then hands a header listener to the subclass's
 * decodeSource. Once the header is read, that listener sets the allocator, memory policy, target
 * size and color space before any pixels are decoded. handles accepts every source, so a
 * non-Source object fails only at the cast.
 */
package app.image;

import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;

public abstract class ImageDecoderBase implements ResourceDecoder {
    /**
     * Glide's shared singleton, asked on each decode whether a hardware bitmap may be used.
     */
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    /**
     * Subclasses decode the source and must hand the listener to ImageDecoder so the settings
     * chosen in decodeResource take effect.
     */
    protected abstract Resource decodeSource(final ImageDecoder.Source source, final int width, final int height, ImageDecoder.OnHeaderDecodedListener listener) throws IOException;

    public final Resource decodeResource(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = options.get(DownsampleStrategy.OPTION);
        // A missing hardware option counts as not allowed.
        final boolean isHardwareConfigAllowed = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);
        final PreferredColorSpace preferredColorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeSource(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
                // The check receives the requested width and height, not the header size.
                if (ImageDecoderBase.this.hardwareConfigState.isHardwareConfigAllowed(width, height, isHardwareConfigAllowed, false)) {
                    imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                } else {
                    imageDecoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                }
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    // The low-RAM policy lets the decoder pick RGB_565 where it can.
                    imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }
                // Returning false makes ImageDecoder throw on incomplete data instead of returning
                // a partly decoded image.
                imageDecoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    public boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
                        return false;
                    }
                });
                Size size = imageInfo.getSize();
                int targetWidth = width;
                // Integer.MIN_VALUE in either dimension means the header's own size is used for
                // that dimension.
                if (targetWidth == Integer.MIN_VALUE) {
                    targetWidth = size.getWidth();
                }
                int targetHeight = height;
                if (targetHeight == Integer.MIN_VALUE) {
                    targetHeight = size.getHeight();
                }
                // Example: a 4000x3000 header with a scale factor of 0.25 from the strategy gives
                // a 1000x750 target.
                float scaleFactor = strategy.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);
                int resizeWidth = Math.round(size.getWidth() * scaleFactor);
                int resizeHeight = Math.round(size.getHeight() * scaleFactor);
                StringBuilder stringBuilder;
                // The message is only built when verbose logging is enabled for this tag.
                if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Resizing from [");
                    stringBuilder.append(size.getWidth());
                    stringBuilder.append("x");
                    stringBuilder.append(size.getHeight());
                    stringBuilder.append("] to [");
                    stringBuilder.append(resizeWidth);
                    stringBuilder.append("x");
                    stringBuilder.append(resizeHeight);
                    stringBuilder.append("] scaleFactor: ");
                    stringBuilder.append(scaleFactor);
                    Log.v("ImageDecoder", stringBuilder.toString());
                }
                // The decoder scales to this size while it decodes.
                imageDecoder.setTargetSize(resizeWidth, resizeHeight);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ColorSpace.Named named;
                    // Display P3 is chosen only when it is requested and the source's own color
                    // space is wide gamut; anything else, including an unknown source space, gets
                    // sRGB.
                    if (preferredColorSpace == PreferredColorSpace.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut()) {
                        named = ColorSpace.Named.DISPLAY_P3;
                    } else {
                        named = ColorSpace.Named.SRGB;
                    }
                    imageDecoder.setTargetColorSpace(ColorSpace.get(named));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Below P only sRGB is set, whatever color space was preferred.
                    imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    /**
     * Accepts every source without looking at the options.
     */
    public final boolean handles(ImageDecoder.Source source, Options options) {
        return true;
    }

    @Override
    public boolean handles(Object obj, Options options) {
        // The cast throws ClassCastException if Glide hands over anything but an
        // ImageDecoder.Source.
        return handles((ImageDecoder.Source) obj, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decodeResource((ImageDecoder.Source) source, width, height, options);
    }
}
