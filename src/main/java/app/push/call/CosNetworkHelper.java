/*
 * Throttles re-registration of the COS push service on network changes. While the volatile enable
 * flag is set, each call registers at most once per five minutes of elapsed realtime, and it does
 * nothing if the manager holds no COS service.
 */
package app.push.call;

import android.content.Context;
import android.os.SystemClock;

import logging.Logger2;

public class CosNetworkHelper {
    public static long lastConnectTime = 0;
    public static volatile boolean enable = false;

    public static void reconnectOnNetworkChange(Context context) {
        long rts = SystemClock.elapsedRealtime();
        if (!isEnabled()) {
            return;
        }

        // at most once every 5 minutes
        if (lastConnectTime <= 0 || lastConnectTime + 300000L <= rts) {
            // The timestamp is stamped before registering, so a missing service still uses up the
            // window.
            lastConnectTime = rts;
            registerCos(context);
        }
    }

    public static boolean isEnabled() {
        return enable;
    }

    public static void registerCos(Context context) {
        PushService cosPushService = PushServiceManager.getInstance(context).getPushService(PushServiceType.ASSEMBLE_PUSH_COS);
        if (cosPushService != null) {
            Logger2.logMessage("ASSEMBLE_PUSH :  register cos when network change!");
            cosPushService.register();
        }
    }
}
