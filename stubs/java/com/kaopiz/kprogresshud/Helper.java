// Stand-in for KProgressHUD (com.kaopiz:kprogresshud, not served): the size helper the tree's
// progress views (AnnularView, BarView, PieView) call, written from those views.
package com.kaopiz.kprogresshud;

import android.content.Context;

public final class Helper {
    private Helper() {
    }

    /** dp to whole pixels at the context's display density. */
    public static int dpToPixel(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
