package app.util;

import android.content.Context;

/**
 * Screen measures in pixels.
 */
public class DisplayUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
