package cn.zallazo.admin.util;

import android.app.AlertDialog;
import android.content.Context;

import cn.zallazo.admin.h5.AdSdkH5Helper;

/** The ad SDK's yes/no question: OK calls sure(), cancel or back calls cancel(). */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static AlertDialog show(Context context, String message, AdSdkH5Helper.DialogCallback callback) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.sure())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.cancel())
                .setOnCancelListener(dialog -> callback.cancel())
                .show();
    }
}
