package cache;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory state of the signed-in user's devices, keyed by the backend device id (Device.name /
 * Device.id). The device list refresh (DeviceApi.queryMyDevices) refills the store; the status
 * maps are filled by the screens from the status responses they receive.
 */
public final class DeviceCache {

    private DeviceCache() {
    }

    /** AOV (low-power) status node per device id. */
    public static final Map<String, JsonNode> aovStatus = new ConcurrentHashMap<>();
    /** Current cloud-storage package order per device id. */
    public static final Map<String, JsonNode> packageOrders = new ConcurrentHashMap<>();
    /** Cloud-storage package details per device id. */
    public static final PlaybackPrefs playbackPrefs = new PlaybackPrefs();
    /** Config node per device id as the settings screens last read it (rpc/getConfig data). */
    public static final Map<String, JsonNode> configs = new ConcurrentHashMap<>();
    /** queryDeviceStatus "data" per device id (Wi-Fi, SIM, version, battery), shared by the settings screens. */
    public static final Map<String, JsonNode> deviceStatus = new ConcurrentHashMap<>();

    /** The devices of the last list refresh, in the order they were put. */
    public static final class DeviceCacheStore {
        private static final Map<String, Device> devices = new LinkedHashMap<>();

        private DeviceCacheStore() {
        }

        public static synchronized void clear() {
            devices.clear();
        }

        public static synchronized void put(String deviceId, Device device) {
            devices.put(deviceId, device);
        }

        public static synchronized void update(String deviceId, Device device) {
            devices.put(deviceId, device);
        }

        public static synchronized void remove(String deviceId) {
            devices.remove(deviceId);
        }

        public static synchronized Device find(String deviceId) {
            return devices.get(deviceId);
        }

        public static Device findDevice(String deviceId) {
            return find(deviceId);
        }

        public static Device getDevice(String deviceId) {
            return find(deviceId);
        }

        public static synchronized List<Device> getAllDevices() {
            return new ArrayList<>(devices.values());
        }

        public static List<Device> getAll() {
            return getAllDevices();
        }

        public static synchronized int size() {
            return devices.size();
        }
    }

    /** Per-device package information of the playback screens, keyed by device id. */
    public static final class PlaybackPrefs {
        public final Map<String, JsonNode> entries = new ConcurrentHashMap<>();

        public JsonNode get(String deviceId) {
            return entries.get(deviceId);
        }
    }
}
