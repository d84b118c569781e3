/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushClient (not served by any registry): only
 * the members this app calls. MIUI push is on Xiaomi phones; registering hands out a reg id made
 * from the phone and the app (standin.push.PushServer) and sends the "register" result to the
 * app's PushMessageReceiver, as the push service does.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import standin.push.PushServer;

public abstract class MiPushClient {

    private static final String PREFS = "mipush_standin";

    public static boolean shouldUseMIUIPush(Context context) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        boolean ok = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        String regId = ok ? PushServer.token(context, "xiaomi") : null;
        prefs(context).edit().putString("reg_id", regId).apply();

        Intent result = new Intent(PushMessageReceiver.ACTION);
        result.setPackage(context.getPackageName());
        result.putExtra("command", "register");
        result.putStringArrayListExtra("command_arguments", new ArrayList<>(Arrays.asList(regId, appId)));
        result.putExtra("result_code", ok ? 0L : 70000001L);
        context.sendBroadcast(result);
    }

    /**
     * Null until registerPush has succeeded.
     */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    private static android.content.SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
