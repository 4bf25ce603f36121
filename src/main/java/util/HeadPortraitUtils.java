package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;

import app.common.FileUtils;
import app.discount.FeedbackHelper;

import com.bumptech.glide.Glide;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.R;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The user's avatar: shown from the local copy (head_portrait) when it exists, else from the
 * uploaded image (e_image, under the bucket's web address), else the default head.
 */
public abstract class HeadPortraitUtils {

    public static void loadHeadImg(User2 user, Context context, ImageView imageView) {
        Object source = null;
        if (!TextUtils.isEmpty(user.getHead_portrait()) && new File(user.getHead_portrait()).exists()) {
            source = new File(user.getHead_portrait());
        } else if (!TextUtils.isEmpty(user.getE_image())) {
            source = user.getE_image().startsWith("http") ? user.getE_image()
                    : FeedbackHelper.getInstance().getSecondaryContact() + user.getE_image();
        }
        if (source == null) {
            imageView.setImageResource(R.drawable.head_portrait);
            return;
        }
        Glide.with(context).load(source).placeholder(R.drawable.head_portrait).error(R.drawable.head_portrait).into(imageView);
    }

    /**
     * The image as JPEG, Base64 without line breaks.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Where the local copies of uploaded avatars are kept.
     */
    public static File getHeadDir() {
        return FileUtils.getFilesSubDir("head_portrait");
    }
}
