package cache;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import app.util.JsonHelper;

/**
 * In-memory state of the signed-in user's devices, keyed by the backend device id (Device.name /
 * Device.id). The device list refresh (DeviceApi.queryMyDevices) refills the store; the status
 * maps are filled by the screens from the status responses they receive.
 * <p>
 * The screens reach one store under several names; each alias below is the same object as the
 * store it names, so a value put under one name is read under the other.
 */
public final class DeviceCache {

    private DeviceCache() {
    }

    /** AOV (low-power) status node per device id: aov/query and aov/queryAll "data" (offline, sip_online, bat). */
    public static final Map<String, JsonNode> aovStatus = new ConcurrentHashMap<>();
    public static final Map<String, JsonNode> runningStatuses = aovStatus;
    public static final Map<String, JsonNode> status = aovStatus;
    public static final Map<String, JsonNode> stateCache = aovStatus;
    public static final Map<String, JsonNode> deviceStatuses = aovStatus;
    public static final Map<String, JsonNode> batteryStatuses = aovStatus;
    public static final Map<String, JsonNode> powerStates = aovStatus;
    public static final Map<String, JsonNode> localInfoMap = aovStatus;
    /** The device lists' online states: refilled from aov/queryAll, a device's status fetched when missing. */
    public static final Map<String, JsonNode> deviceStates = aovStatus;
    public static final Map<String, JsonNode> states = aovStatus;

    /** Cloud-storage package details, unpaid orders and their refresh flag. */
    public static final PlaybackPrefs playbackPrefs = new PlaybackPrefs();
    public static final PlaybackPrefs cloud = playbackPrefs;
    public static final PlaybackPrefs orders = playbackPrefs;
    public static final PlaybackPrefs orderStore = playbackPrefs;
    public static final PlaybackPrefs orderPrefs = playbackPrefs;
    public static final PlaybackPrefs cloudOrders = playbackPrefs;

    /** cloud-storage queryPackageDetail "data" per device id (queryAllPackageDetail fills all at once). */
    public static final Map<String, JsonNode> packageDetails = playbackPrefs.entries;
    public static final Map<String, JsonNode> cloudInfos = packageDetails;
    public static final Map<String, JsonNode> cloudInfo = packageDetails;
    public static final Map<String, JsonNode> cloudPackageCache = packageDetails;
    public static final Map<String, JsonNode> cloudPackages = packageDetails;
    public static final Map<String, JsonNode> cloudStatus = packageDetails;
    public static final Map<String, JsonNode> cloudStatusCache = packageDetails;
    public static final Map<String, JsonNode> planCache = packageDetails;
    public static final Map<String, JsonNode> summaries = packageDetails;
    public static final Map<String, JsonNode> configMap = packageDetails;
    public static final Map<String, JsonNode> deviceInfo = packageDetails;
    public static final Map<String, JsonNode> baseInfo = packageDetails;
    public static final Map<String, JsonNode> infoCache = packageDetails;
    public static final Map<String, JsonNode> deviceNodes = packageDetails;
    public static final Map<String, JsonNode> packageCache = packageDetails;
    /** Current cloud-storage package order per device id: the details the list keeps (current_order and its fields). */
    public static final Map<String, JsonNode> packageOrders = packageDetails;

    /** cloud-storage unpaidOrders "data" per device id. */
    public static final Map<String, JsonNode> unpaidOrders = playbackPrefs.unpaid;

    /** Set when a purchase or recharge page was opened: the package details must be fetched again. */
    public static final AtomicBoolean refreshFlag = PlaybackPrefs.REFRESH;
    public static final AtomicBoolean packageChanged = refreshFlag;

    /** Config node per device id as the settings screens last read it (rpc/getConfig data). */
    public static final Map<String, JsonNode> configs = new ConcurrentHashMap<>();

    /** queryDeviceStatus "data" per device id (Wi-Fi, SIM, version, battery, SD card, sip_preset_on). */
    public static final Map<String, JsonNode> deviceStatus = new ConcurrentHashMap<>();
    public static final Map<String, JsonNode> statusCache = deviceStatus;
    public static final Map<String, JsonNode> statusMap = deviceStatus;
    public static final Map<String, JsonNode> statusCenterMap = deviceStatus;
    public static final Map<String, JsonNode> deviceInfos = deviceStatus;
    public static final Map<String, JsonNode> firmwareInfo = deviceStatus;
    public static final Map<String, JsonNode> versions = deviceStatus;
    public static final Map<String, JsonNode> debugInfo = deviceStatus;
    public static final Map<String, JsonNode> cache = deviceStatus;
    public static final Map<String, JsonNode> sdCache = deviceStatus;
    public static final Map<String, JsonNode> sdInfo = deviceStatus;
    public static final Map<String, JsonNode> sdCardCache = deviceStatus;
    public static final Map<String, JsonNode> configCache = deviceStatus;
    public static final Map<String, JsonNode> capabilities = deviceStatus;
    public static final Map<String, JsonNode> features = deviceStatus;
    public static final Map<String, JsonNode> featureCache = deviceStatus;
    public static final Map<String, JsonNode> rpcCache = deviceStatus;
    public static final Map<String, JsonNode> rpcConfig = deviceStatus;
    public static final Map<String, JsonNode> presetConfigs = deviceStatus;
    public static final Map<String, JsonNode> queryResults = deviceStatus;

    /** SIM-card status per device id: sim-card/queryAll "data" and sim-card/queryByDevice "data" (status, expiresAt). */
    public static final Map<String, JsonNode> simStates = new ConcurrentHashMap<>();
    public static final Map<String, JsonNode> simStatuses = simStates;
    public static final Map<String, JsonNode> simStatus = simStates;
    public static final Map<String, JsonNode> simMap = simStates;
    public static final Map<String, JsonNode> simCardCache = simStates;
    public static final Map<String, JsonNode> flowInfo = simStates;
    public static final Map<String, JsonNode> flowStatus = simStates;
    public static final Map<String, JsonNode> dataPlans = simStates;

    /** stream/preloadPlayUrls "data" per device id: channel id -> {playUrls, publishUrlExpired}. */
    public static final Map<String, JsonNode> playParams = new ConcurrentHashMap<>();
    public static final Map<String, JsonNode> playUrls = playParams;
    public static final Map<String, JsonNode> playUrlCache = playParams;
    public static final Map<String, JsonNode> streamCache = playParams;
    public static final Map<String, JsonNode> properties = playParams;

    /** The devices of the last list refresh. */
    public static final DeviceStore devices = new DeviceStore();

    /** The saved channel ids of each device. */
    public static final ChannelPrefs channelPrefs = new ChannelPrefs();
    public static final ChannelPrefs channels = channelPrefs;

    public static final DeviceCache INSTANCE = new DeviceCache();

    /** The channel a device talks and is steered on. */
    public String getId(String deviceId) {
        return ChannelPrefs.getChannelId(deviceId);
    }

    /** The devices of the last list refresh, in the order they were put. */
    public static final class DeviceStore {
        private final Map<String, Device> map = new LinkedHashMap<>();

        private DeviceStore() {
        }

        public synchronized void clear() {
            map.clear();
        }

        public synchronized void put(String deviceId, Device device) {
            map.put(deviceId, device);
        }

        public synchronized void remove(String deviceId) {
            map.remove(deviceId);
        }

        public synchronized Device get(String deviceId) {
            return map.get(deviceId);
        }

        public synchronized List<Device> list() {
            return new ArrayList<>(map.values());
        }

        public synchronized int count() {
            return map.size();
        }
    }

    /** The device list under its static names. */
    public static final class DeviceCacheStore {

        private DeviceCacheStore() {
        }

        public static void clear() {
            devices.clear();
        }

        public static void put(String deviceId, Device device) {
            devices.put(deviceId, device);
        }

        public static void putDevice(String deviceId, Device device) {
            devices.put(deviceId, device);
        }

        public static void update(String deviceId, Device device) {
            devices.put(deviceId, device);
        }

        public static void remove(String deviceId) {
            devices.remove(deviceId);
        }

        public static Device find(String deviceId) {
            return devices.get(deviceId);
        }

        public static Device findDevice(String deviceId) {
            return find(deviceId);
        }

        public static Device getDevice(String deviceId) {
            return find(deviceId);
        }

        public static Device getById(String deviceId) {
            return find(deviceId);
        }

        public static List<Device> getAllDevices() {
            return devices.list();
        }

        public static List<Device> getAll() {
            return getAllDevices();
        }

        public static int size() {
            return devices.count();
        }

        public static int count() {
            return size();
        }
    }

    /**
     * Cloud-storage package details per device id (current_order, unpaid_order, builtin_*,
     * device_info), the unpaid orders, and the flag that sends the device list to fetch the
     * details again. The flag starts set, so the first list load fetches them.
     */
    public static final class PlaybackPrefs {
        static final AtomicBoolean REFRESH = new AtomicBoolean(true);

        public final Map<String, JsonNode> entries = new ConcurrentHashMap<>();
        public final Map<String, JsonNode> cloudOrders = entries;
        public final Map<String, JsonNode> statuses = entries;
        final Map<String, JsonNode> unpaid = new ConcurrentHashMap<>();

        /** The package details of a device, an empty object when none are cached. */
        public JsonNode get(String deviceId) {
            return entries.getOrDefault(deviceId, JsonHelper.createObjectNode());
        }

        public JsonNode getOrders(String deviceId) {
            return get(deviceId);
        }

        public JsonNode getCloudInfo(String deviceId) {
            return get(deviceId);
        }

        public JsonNode getPlaybackStatus(String deviceId) {
            return get(deviceId);
        }

        public static JsonNode getOrderStatus(String deviceId) {
            return playbackPrefs.get(deviceId);
        }

        /** Devices with an unpaid order (unpaidOrders "data" entries). */
        public List<Map.Entry<String, JsonNode>> getUnpaidEntries() {
            return new ArrayList<>(unpaid.entrySet());
        }

        public List<Map.Entry<String, JsonNode>> getUnpaidDevices() {
            return getUnpaidEntries();
        }

        /** Devices whose package details hold a non-empty current_order. */
        public List<Map.Entry<String, JsonNode>> getPaidDevices() {
            return entries.entrySet().stream()
                    .filter(e -> !e.getValue().path("current_order").isEmpty())
                    .collect(Collectors.toList());
        }

        /** The paid devices: any of them keeps the unpaid-order tip hidden. */
        public List<Map.Entry<String, JsonNode>> getDismissedIds() {
            return getPaidDevices();
        }

        public static void setRefreshNeeded(boolean value) {
            REFRESH.set(value);
        }

        public static boolean isRefreshNeeded() {
            return REFRESH.get();
        }

        public static boolean isShareNeeded() {
            return isRefreshNeeded();
        }

        public static void setShareNeeded(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setNeedsRefresh(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setNeedRefresh(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setRefreshRequired(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setChanged(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setStale(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setOpened(boolean value) {
            setRefreshNeeded(value);
        }

        public static void markOpened(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setOpenedExternally(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setHandled(boolean value) {
            setRefreshNeeded(value);
        }

        public static void setPlaybackFlag(boolean value) {
            setRefreshNeeded(value);
        }
    }

    /**
     * The channel ids of each device as the screens save them from device/queryChannel, in list
     * order. The first channel is the PTZ (steerable) one. A device with three or more channels
     * shows the second and third as its fixed views; a two-channel device shows its first and
     * second; a one-channel device only its first. A missing channel reads as "".
     * The network-type code the screens pass with the list is not needed by any reader.
     */
    public static class ChannelPrefs {
        private static final Map<String, List<String>> saved = new ConcurrentHashMap<>();

        ChannelPrefs() {
        }

        public static void saveChannels(String deviceId, int typeCode, List<String> channelIds) {
            saved.put(deviceId, Collections.unmodifiableList(new ArrayList<>(channelIds)));
        }

        public static void save(String deviceId, int typeCode, List<String> channelIds) {
            saveChannels(deviceId, typeCode, channelIds);
        }

        private static String channel(String deviceId, int index) {
            List<String> ids = saved.getOrDefault(deviceId, Collections.emptyList());
            return index < ids.size() ? ids.get(index) : "";
        }

        /** The first (PTZ) channel. */
        public static String getChannelId(String deviceId) {
            return channel(deviceId, 0);
        }

        /** The first fixed view: the second channel when there are three or more, else the first. */
        public static String getSecondChannelId(String deviceId, int channelCount) {
            return channel(deviceId, channelCount >= 3 ? 1 : 0);
        }

        /** The second fixed view: the third channel when there are three or more, else the second. */
        public static String getThirdChannelId(String deviceId, int channelCount) {
            return channel(deviceId, channelCount >= 3 ? 2 : 1);
        }

        public static String getThirdChannelId(Device device) {
            return getThirdChannelId(device.name, device.channel);
        }

        public static String getPtzChannel(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getPtzChannelId(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getPanTiltChannelId(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getFirstChannelId(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getFirstChannel(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String firstChannel(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getCloudChannel(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getCloudChannelId(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getCacheKey(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getChannelKey(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String getFixed1Channel(String deviceId, int channelCount) {
            return getSecondChannelId(deviceId, channelCount);
        }

        public static String getFixed1ChannelId(String deviceId, int channelCount) {
            return getSecondChannelId(deviceId, channelCount);
        }

        public static String getFixedChannelId1(String deviceId, int channelCount) {
            return getSecondChannelId(deviceId, channelCount);
        }

        public static String getFixedChannel1(String deviceId, int channelCount) {
            return getSecondChannelId(deviceId, channelCount);
        }

        public static String getFixedChannel(String deviceId, int channelCount) {
            return getSecondChannelId(deviceId, channelCount);
        }

        public static String getChannel1(Device device) {
            return getSecondChannelId(device.name, device.channel);
        }

        public static String getFixedChannel1(Device device) {
            return getChannel1(device);
        }

        public static String getStreamId1(Device device) {
            return getChannelId(device.name);
        }

        public static String getStreamId2(Device device) {
            return getChannel1(device);
        }

        public static String getStreamId3(Device device) {
            return getThirdChannelId(device);
        }

        public static String getChannel2(Device device) {
            return getThirdChannelId(device);
        }

        public static String getFixed2Channel(Device device) {
            return getThirdChannelId(device);
        }

        public static String getFixed2ChannelId(Device device) {
            return getThirdChannelId(device);
        }

        public static String getFixedChannelId2(Device device) {
            return getThirdChannelId(device);
        }

        public static String getFixedChannel2(Device device) {
            return getThirdChannelId(device);
        }

        public static String getSecondFixedChannel(Device device) {
            return getThirdChannelId(device);
        }
    }

    /** The channel ids under the live screens' names. */
    public static final class Channels extends ChannelPrefs {
        private Channels() {
        }
    }

    /** The channel ids of a device-list thumbnail: the selected one and the two views'. */
    public static final class CameraCodes extends ChannelPrefs {
        private CameraCodes() {
        }

        public static String current(String deviceId) {
            return getChannelId(deviceId);
        }

        public static String primary(String deviceId, int typeCode, int channelCount) {
            return getSecondChannelId(deviceId, channelCount);
        }

        public static String secondary(String deviceId, int typeCode, int channelCount) {
            return getThirdChannelId(deviceId, channelCount);
        }
    }
}
