/*
 * Does the same five-minute throttled re-registration as the COS helper, but for the FTOS push
 * service, gated on its own volatile enable flag and timestamp.
 */
package app.push.call;

import android.content.Context;
import android.os.SystemClock;

public class FtosNetworkHelper {
    public static long lastConnectTime = 0;
    public static volatile boolean enable = false;

    public static void reconnectOnNetworkChange(Context context) {
        long rts = SystemClock.elapsedRealtime();
        if (isEnabled()) {
            // at most once every 5 minutes
            if (lastConnectTime <= 0 || lastConnectTime + 300000L <= rts) {
                lastConnectTime = rts;
                registerFtos(context);
            }
        }
    }

    public static boolean isEnabled() {
        return enable;
    }

    public static void registerFtos(Context context) {
        PushService ftosPushService = PushServiceManager.getInstance(context).getPushService(PushServiceType.ASSEMBLE_PUSH_FTOS);
        if (ftosPushService != null) {
            logging.Logger2.logMessage("ASSEMBLE_PUSH :  register fun touch os when network change!");
            ftosPushService.register();
        }
    }
}
