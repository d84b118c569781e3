package deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Install-scoped device id: a random id made on first use and kept in the app's preferences, so
 * it stays the same until the app's data is cleared.
 */
public abstract class DeviceInfo {

    private static final String PREFS = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static volatile String cached;

    public static String getDeviceId(Context context) {
        String id = cached;
        if (id != null) {
            return id;
        }
        synchronized (DeviceInfo.class) {
            if (cached == null) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                String stored = prefs.getString(KEY_DEVICE_ID, null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString(KEY_DEVICE_ID, stored).apply();
                }
                cached = stored;
            }
            return cached;
        }
    }
}
