/*
 * Holds a log callback and rebuilds the Logger2 logger from it. Each setCallback stores the
 * callback, then reportCallback installs a fresh ds.
 */
package app.push.call;

import android.content.Context;

import com.xiaomi.push.ds;
import com.xiaomi.push.dt;

import logging.LogCallback;
import logging.Logger2;

public class PushCallbackRegistry {
    public static LogCallback callback = null;
    public static boolean enable = false;

    public static LogCallback getCallback() {
        return callback;
    }

    public static void setCallback(Context context, LogCallback callback) {
        PushCallbackRegistry.callback = callback;
        reportCallback(context);
    }

    public static void reportCallback(Context context) {
        int cnt = callback != null ? 1 : 0;
        LogCallback realCallback = null;
        dt statsEvent = null;

        // when the flag is set, neither the callback nor the event is passed on
        if (enable){
            cnt = 0;
        }

        // Net effect: when enable is false, ds gets the callback (null if unset) plus
        // dt.a(context). When enable is true, ds gets null for both.
        if (cnt != 0){
            realCallback = callback;
        }

        if (!enable){
            statsEvent = dt.a(context);
        }

        Logger2.setLogger(new ds(realCallback, statsEvent));

    }
}
