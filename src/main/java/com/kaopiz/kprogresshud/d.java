package com.kaopiz.kprogresshud;

import android.content.Context;

/**
 * Size helper of the progress views.
 */
public final class d {

    private d() {
    }

    /**
     * dp to whole pixels for the context's screen density.
     */
    public static int a(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
