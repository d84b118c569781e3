/*
 * Holds one process-wide device id, read lazily from preferences under "deviceId" and, when
 * absent, made by hashing the given Android id or, if that is empty, an identifier from
 * DeviceInfoProvider. generateDeviceId delivers the id through the callback set beforehand and
 * then clears it, so setCallback must be called again before each generation whose result is
 * wanted; a newly generated id is also saved back to preferences.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.text.TextUtils;

public class DeviceIdManager {

    public String deviceId;
    public boolean generating;

    public volatile static DeviceIdManager instance;
    public ResultCallback<String> callback = null;

    public static DeviceIdManager getInstance() {
        if (instance == null) {
            synchronized (DeviceIdManager.class) {
                if (instance == null) {
                    instance = new DeviceIdManager();
                }
            }
        }
        return instance;
    }

    public void setCallback(ResultCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * An empty cached value forces a preference read on every call until an id has been stored.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return this.deviceId;
        }
        String id = PrefsStore.getString(AppHolder.INSTANCE.getContext(), "deviceId", "");
        this.deviceId = id;

        return deviceId;
    }


    public void generateDeviceId(String androidId) {
        String localDeviceId = getDeviceId();
        if (BSYYLog.isEnabled()) {
            BSYYLog.debug("begin generateDeviceId sGenerating=" + generating + ", localDeviceId=" + localDeviceId);
        }
        if (!TextUtils.isEmpty(localDeviceId)) {
            if (callback != null) {
                callback.onResult(deviceId, 0, "");
            }
            callback = null;
            return;
        }
        // While a generation is running, a second call returns without invoking or clearing the
        // callback, leaving it for the running generation to deliver.
        if (!generating) {

            generating = true;
            try {
                Context context = AppHolder.INSTANCE.getContext();
                if (!TextUtils.isEmpty(androidId)) {
                    deviceId = CryptoUtil.hash(androidId);
                } else {
                    deviceId = CryptoUtil.hash(DeviceInfoProvider.getDeviceIdentifier());
                }
                if (BSYYLog.isEnabled()) {
                    BSYYLog.debug("generateDeviceId result id=" + deviceId);
                }
                // Delivered before saving; if saving throws, the id still lives in memory for this
                // process and the catch resets generating.
                if (callback != null) {
                    callback.onResult(deviceId, 0, "");
                }
                callback = null;
                PrefsStore.putString(context, "deviceId", deviceId);
                generating = false;
            } catch (Throwable ex) {
                BSYYLog.error(ex);
                generating = false;
            }
        }
    }

}
