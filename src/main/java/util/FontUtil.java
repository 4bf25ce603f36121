package util;

import android.graphics.Paint;

/**
 * Text metrics for views that place text by its top edge.
 */
public class FontUtil {

    /**
     * Distance from the top of the paint's text to its baseline, so drawing at y + getBaseline
     * puts the text's top at y.
     */
    public static float getBaseline(Paint paint) {
        return -paint.getFontMetrics().ascent;
    }
}
