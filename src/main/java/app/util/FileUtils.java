package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Output files and screen sizes for the measuring screens. Not app.common.FileUtils, which keeps
 * the app's cache and config files.
 */
public abstract class FileUtils {

    /**
     * A new image file (type 1) in the photo folder named by the "save_path" preference (set in
     * Dialog_save, default "Camerarange") under the shared Pictures directory, named by the time
     * to the millisecond. Returns null for any other type or when the folder cannot be made.
     * CameraPrefs.init must have run.
     */
    public static File getOutputFile(int type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                CameraPrefs.getString2("save_path", "Camerarange"));
        if (type != 1 || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }

    public static Display getDisplay(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Width and height of the default display in pixels.
     */
    public static Size getScreenSize(Context context) {
        return new Size(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
    }
}
