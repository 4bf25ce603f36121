/*
 * Converts dp to pixels with the shared density; dpToPx rounds to nearest, scaleToPx truncates.
 */
package app.util;

public abstract class DensityUtil {
    public static float density = 1.0f;

    public static int dpToPx(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public static int scaleToPx(float dpValue) {
        return (int) (density * dpValue);
    }
}
