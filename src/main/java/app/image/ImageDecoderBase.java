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
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.IOException;

/**
 * Decodes ImageDecoder.Source inputs. Allocator, memory policy, target size and colour space are
 * chosen from Options once the header is known.
 */
public abstract class ImageDecoderBase implements ResourceDecoder {
    final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

    protected abstract Resource decodeSource(final ImageDecoder.Source source, final int i, final int i2, ImageDecoder.OnHeaderDecodedListener listener) throws IOException;

    /**
     * A width or height of Integer.MIN_VALUE means keep the image's own size on that axis.
     */
    public final Resource decodeResource(ImageDecoder.Source source, final int width, final int height, Options options) throws IOException {
        final DecodeFormat decodeFormat = (DecodeFormat) options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy strategy = (DownsampleStrategy) options.get(DownsampleStrategy.OPTION);
        final Option hardwareOption = Downsampler.ALLOW_HARDWARE_CONFIG;
        // Hardware config counts as allowed only when the option is present and true. An absent
        // option means false.
        final boolean isHardwareConfigAllowed = options.get(hardwareOption) != null && ((Boolean) options.get(hardwareOption)).booleanValue();
        final PreferredColorSpace preferredColorSpace = (PreferredColorSpace) options.get(Downsampler.PREFERRED_COLOR_SPACE);
        return decodeSource(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            public void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
                // 3 is ImageDecoder.ALLOCATOR_HARDWARE and 1 is ALLOCATOR_SOFTWARE. The check
                // receives the requested width and height, not the header size.
                if (ImageDecoderBase.this.hardwareConfigState.isHardwareConfigAllowed(width, height, isHardwareConfigAllowed, false)) {
                    imageDecoder.setAllocator(3);
                } else {
                    imageDecoder.setAllocator(1);
                }
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    // 0 is MEMORY_POLICY_LOW_RAM, which lets the decoder pick RGB_565 where it
                    // can.
                    imageDecoder.setMemorySizePolicy(0);
                }
                imageDecoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
                    // Returning false makes a truncated or corrupt image fail the decode instead
                    // of returning a partial bitmap.
                    public boolean onPartialImage(ImageDecoder.DecodeException decodeException) {
                        return false;
                    }
                });
                Size size = imageInfo.getSize();
                int i = width;
                if (i == Integer.MIN_VALUE) {
                    i = size.getWidth();
                }
                int i2 = height;
                if (i2 == Integer.MIN_VALUE) {
                    i2 = size.getHeight();
                }
                // The scale maps the header size onto the resolved target. For example, 4000x3000
                // with factor 0.25 gives a target of 1000x750.
                float b = strategy.getScaleFactor(size.getWidth(), size.getHeight(), i, i2);
                int round = Math.round(((float) size.getWidth()) * b);
                int round2 = Math.round(((float) size.getHeight()) * b);
                StringBuilder stringBuilder;
                // 2 is Log.VERBOSE, so the message is only built when verbose logging is enabled
                // for this tag.
                if (Log.isLoggable("ImageDecoder", 2)) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Resizing from [");
                    stringBuilder.append(size.getWidth());
                    stringBuilder.append("x");
                    stringBuilder.append(size.getHeight());
                    stringBuilder.append("] to [");
                    stringBuilder.append(round);
                    stringBuilder.append("x");
                    stringBuilder.append(round2);
                    stringBuilder.append("] scaleFactor: ");
                    stringBuilder.append(b);
                    Log.v("ImageDecoder", stringBuilder.toString());
                }
                imageDecoder.setTargetSize(round, round2);
                if (Build.VERSION.SDK_INT >= 28) {
                    ColorSpace.Named named;
                    // Display P3 is used only when it was requested and the image itself is
                    // wide-gamut. Otherwise, including when the image reports no colour space, the
                    // target is sRGB.
                    if (preferredColorSpace == PreferredColorSpace.DISPLAY_P3 && imageInfo.getColorSpace() != null && imageInfo.getColorSpace().isWideGamut()) {
                        named = ColorSpace.Named.DISPLAY_P3;
                    } else {
                        named = ColorSpace.Named.SRGB;
                    }
                    imageDecoder.setTargetColorSpace(ColorSpace.get(named));
                } else if (Build.VERSION.SDK_INT >= 26) {
                    imageDecoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    /**
     * Accepts every source, so decoders of this type never reject input up front.
     */
    public final boolean handles(ImageDecoder.Source source, Options options) {
        return true;
    }

    @Override
    public boolean handles(Object obj, Options options) {
        return handles((ImageDecoder.Source) obj, options);
    }

    @Override
    public Resource decode(Object obj, int i, int i2, Options options) throws IOException {
        return decodeResource((ImageDecoder.Source) obj, i, i2, options);
    }
}
