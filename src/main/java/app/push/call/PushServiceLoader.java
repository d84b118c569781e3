/*
 * Builds a PushService for a type by looking up its registry entry. It returns null when the
 * entry, class name or method name is missing or empty.
 */
package app.push.call;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.bi;

public abstract class PushServiceLoader {

    public static PushService createPushService(Context context, PushServiceType pushServiceType) {
        return loadPushService(context, pushServiceType);
    }

    public static PushService loadPushService(Context context, PushServiceType pushServiceType) {
        PushServiceRegistry.ServiceInfo serviceInfo = PushServiceRegistry.getServiceInfo(pushServiceType);
        if (serviceInfo == null || TextUtils.isEmpty(serviceInfo.className) || TextUtils.isEmpty(serviceInfo.methodName)) {
            return null;
        }

        // The names and context go to bi.a. A result of any other type throws ClassCastException
        // here.
        return (PushService) bi.a(serviceInfo.className, serviceInfo.methodName, new Object[]{context});
    }

}
