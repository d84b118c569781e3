/*
 * Exposes a static device id lookup that delegates directly to DeviceInfo.getDeviceId.
 */
package app.device;

import android.content.Context;

import deviceinfo.DeviceInfo;

public class DeviceIdProvider {

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

}
