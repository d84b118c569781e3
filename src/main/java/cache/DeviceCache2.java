package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import app.util.JsonHelper;

/**
 * The last device configuration (user/gb-agent/device/rpc/getConfig "data") of each device, kept
 * in the "DeviceConfig" preferences under the device id so the settings screens can show it
 * before the device answers.
 */
public final class DeviceCache2 {

    private DeviceCache2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("DeviceConfig", Context.MODE_PRIVATE);
    }

    public static void saveConfig(Context context, String deviceId, JsonNode config) {
        prefs(context).edit().putString(deviceId, config.toString()).apply();
    }

    public static boolean contains(Context context, String deviceId) {
        return prefs(context).contains(deviceId);
    }

    /** An absent or unreadable entry gives an empty object node. */
    public static JsonNode load(Context context, String deviceId) {
        String text = prefs(context).getString(deviceId, null);
        if (text == null) {
            return JsonHelper.createObjectNode();
        }
        try {
            return JsonHelper.mapper.readTree(text);
        } catch (JsonProcessingException e) {
            return JsonHelper.createObjectNode();
        }
    }

    /**
     * Whether the stored config of a two-lens device with the "fake3" expansion offers the third
     * (fixed) views; false while no config is stored.
     */
    public static boolean isFullscreenSupported(Context context, String deviceId) {
        return load(context, deviceId).path("fake3").asBoolean(false);
    }

    public static void remove(Context context, String deviceId) {
        prefs(context).edit().remove(deviceId).apply();
    }
}
