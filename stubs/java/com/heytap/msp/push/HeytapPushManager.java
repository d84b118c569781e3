/*
 * Stand-in for OPPO/Heytap push's com.heytap.msp.push.HeytapPushManager (not served by any
 * registry): only the members this app calls. Heytap push is on OPPO, OnePlus and realme phones;
 * register hands out a register ID made from the phone and the app (standin.push.PushServer) and
 * answers on the main thread.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import standin.push.PushServer;

public abstract class HeytapPushManager {

    private static volatile String registerId;
    private static boolean initialized;
    public static volatile boolean paused;

    public static boolean isSupportPush(Context context) {
        String brand = Build.MANUFACTURER;
        return "oppo".equalsIgnoreCase(brand) || "oneplus".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand);
    }

    public static void init(Context context, boolean needLog) {
        initialized = true;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        if (!initialized) {
            main.post(() -> callback.onError(-2, "init not called", null, "register"));
        } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            main.post(() -> callback.onError(-1, "app key or secret missing", null, "register"));
        } else if (!isSupportPush(app)) {
            main.post(() -> callback.onError(-3, "push not supported", null, "register"));
        } else {
            // the ID is there at once; the callback comes later, on the main thread
            String id = PushServer.token(app, "oppo");
            registerId = id;
            main.post(() -> callback.onRegister(0, id, "success", app.getPackageName()));
        }
    }

    /**
     * Null until register has succeeded.
     */
    public static String getRegisterID() {
        return registerId;
    }

    public static void pausePush() {
        paused = true;
    }

    public static void resumePush() {
        paused = false;
    }
}
