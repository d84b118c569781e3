/*
 * Registers the Huawei push service when the manager has one. It also keeps a wall-clock connect
 * timestamp in the mipush_extra preferences, which isConnectTimeExpired checks against a
 * five-second window.
 */
package app.push.call;

import android.content.Context;
import android.content.SharedPreferences;

public class HuaweiConnectionHelper {
    public static boolean enabled = false;

    public static void registerHuawei(Context context) {
        PushService huaweiPushService = PushServiceManager.getInstance(context).getPushService(PushServiceType.ASSEMBLE_PUSH_HUAWEI);
        if (huaweiPushService != null) {
            huaweiPushService.register();
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static synchronized void saveLastConnectTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", 0);
        // commit writes synchronously, so a following isConnectTimeExpired call sees the new
        // value.
        sharedPreferences.edit().putLong("last_connect_time", System.currentTimeMillis()).commit();
    }

    public static synchronized boolean isConnectTimeExpired(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("mipush_extra", 0);
        long time = sharedPreferences.getLong("last_connect_time", -1L);
        // A missing key yields -1, so the difference is about the current time and counts as
        // expired. Math.abs also makes a clock moved back more than five seconds count as expired.
        return Math.abs(System.currentTimeMillis() - time) > 5000L;
    }
}
