/*
 * Reads the screen size in pixels from the default display and converts sp to pixels using a
 * scaled density rounded up to a bucket.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenUtils {
    private static float getScaledDensity(Context context) {
        return quantizeDensity(context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Rounds up to the next of 1, 1.5, 2 or 3, and values above 3 pass through unchanged. Example:
     * 1.3 gives 1.5, and 2.625 gives 3.
     */
    private static float quantizeDensity(float f) {
        if (f <= 1.0f) {
            return 1.0f;
        }
        if (f <= 1.5f) {
            return 1.5f;
        }
        if (f <= 2.0f) {
            return 2.0f;
        }
        return f <= 3.0f ? 3.0f : f;
    }

    public static int getScreenWidth(Context context) {
        // "window" is the window service name; getMetrics fills in the metrics of the default
        // display.
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static int spToPx(Context context, float f) {
        // Adding 0.5 before the cast rounds to nearest: 15sp at a density of 1.5 is 22.5, which
        // becomes 23.
        return (int) ((f * getScaledDensity(context)) + 0.5f);
    }
}
