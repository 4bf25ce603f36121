package util;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows a tapped thumbnail at full size in an ImageView laid over the screen: the picture grows
 * from the thumbnail's place to fill the container, and a tap on it shrinks it back and hides it.
 */
public class ImageZoomHelper {
    private final ViewGroup container;
    private final ImageView bigImageView;
    private final int duration;
    private View thumbView;

    public ImageZoomHelper(ViewGroup container, ImageView bigImageView, int duration) {
        this.container = container;
        this.bigImageView = bigImageView;
        this.duration = duration;
        bigImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut();
            }
        });
    }

    public void loadUri(View thumbView, Uri uri) {
        Glide.with(bigImageView).load(uri).into(bigImageView);
        zoomIn(thumbView);
    }

    public void loadUrl(View thumbView, String url) {
        Glide.with(bigImageView).load(url).into(bigImageView);
        zoomIn(thumbView);
    }

    private void zoomIn(View thumbView) {
        // A zoom-out still running is cancelled, so its end action does not hide the picture.
        bigImageView.animate().cancel();
        this.thumbView = thumbView;
        bigImageView.setVisibility(View.VISIBLE);
        moveToThumb();
        bigImageView.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(duration).start();
    }

    private void zoomOut() {
        bigImageView.animate().cancel();
        Rect thumb = thumbBounds();
        if (thumb == null) {
            bigImageView.setVisibility(View.GONE);
            return;
        }
        bigImageView.animate().scaleX(scaleX(thumb)).scaleY(scaleY(thumb)).translationX(thumb.left).translationY(thumb.top)
                .setDuration(duration).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        bigImageView.setVisibility(View.GONE);
                    }
                }).start();
    }

    /** Puts the big view over the thumbnail, the start of the zoom. */
    private void moveToThumb() {
        Rect thumb = thumbBounds();
        if (thumb == null) {
            return;
        }
        bigImageView.setPivotX(0f);
        bigImageView.setPivotY(0f);
        bigImageView.setScaleX(scaleX(thumb));
        bigImageView.setScaleY(scaleY(thumb));
        bigImageView.setTranslationX(thumb.left);
        bigImageView.setTranslationY(thumb.top);
    }

    /** The thumbnail's bounds in the container, or null while either is not laid out. */
    private Rect thumbBounds() {
        Rect thumb = new Rect();
        Rect box = new Rect();
        if (thumbView == null || container.getWidth() == 0 || container.getHeight() == 0
                || !thumbView.getGlobalVisibleRect(thumb) || !container.getGlobalVisibleRect(box)) {
            return null;
        }
        thumb.offset(-box.left, -box.top);
        return thumb;
    }

    private float scaleX(Rect thumb) {
        return (float) thumb.width() / container.getWidth();
    }

    private float scaleY(Rect thumb) {
        return (float) thumb.height() / container.getHeight();
    }
}
