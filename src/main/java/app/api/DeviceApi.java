/*
 * Exposes the device, SIM card, preset, stream, alarm and event endpoints as static methods. Each
 * one builds either a parameter map for MainApiClient's query or fetch, or an ObjectNode payload
 * for its submit, and returns the resulting Maybe. All preset operations go through
 * sendPresetCommand, which leaves out optional fields marked by sentinel values. Three calls also
 * write side caches from the response: the CacheInfo shared preferences for SIM status and the
 * device list, DeviceCache2 for configs, and the DeviceCache store that queryMyDevices rebuilds.
 * Those writes sit inside the Maybe chain, so they happen only when a subscriber receives a
 * response.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.account.MapUtils;
import cache.DeviceCache;
import cache.DeviceCache2;
import app.cloud.DeviceType;
import app.util.JsonHelper;
import app.util.MainApiClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.application.App;

import io.reactivex.rxjava3.core.Maybe;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DeviceApi {

    /*
     getH5PayUrl
     */
    public static Maybe<JsonNode> getH5PayUrl(String deviceId, String from) {
        // A mutable HashMap is used here because the from key is added only when present.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("preferFullscreenMode", true);
        // An empty or null from leaves the key out entirely, which is how getH5PayUrlForDevice's
        // "" produces a request with only deviceId and preferFullscreenMode.
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        return MainApiClient.DEFAULT.query("user/sim-card/h5PayUrlV2", params, null);
    }

    /*
     queryDevice
     */
    public static Maybe<JsonNode> queryDevice(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/gb-agent/device/query", params, null);
    }

    /*
   querySimCardByDevice
    */
    public static Maybe<JsonNode> querySimCardByDevice(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/sim-card/queryByDevice", params, null);
    }

    /*
     requestActivateSimCard
     */
    public static Maybe<JsonNode> requestActivateSimCard(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        // Activation goes through fetch, while the SIM lookups above use query.
        return MainApiClient.DEFAULT.fetch("user/sim-card/requestToActive", params, null);
    }

    /*
    gotoPreset
     */
    public static Maybe<JsonNode> gotoPreset(String deviceId, String channel, int id) {
        // Passing "" as the name means no name field is sent; only deviceId, channelId, cmd goto
        // and presetId go out.
        return sendPresetCommand(deviceId, channel, "goto", id, "");
    }

    /*
    setPreset
     */
    public static Maybe<JsonNode> setPreset(String deviceId, String channel, int id, String name) {
        // For example, setPreset(d, c, 3, "Door") sends cmd set, presetId 3 and name Door.
        return sendPresetCommand(deviceId, channel, "set", id, name);
    }

    /*
     preloadPlayUrls
     */
    public static Maybe<JsonNode> preloadPlayUrls() {
        // Only the stream type is sent; no device or channel is named, so this applies to the
        // signed-in user's streams as a whole.
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("type", "webrtc");
        return MainApiClient.DEFAULT.submit("user/gb-agent/stream/preloadPlayUrls", payload, null);
    }

    /*
     queryBindCode
     */
    public static Maybe<JsonNode> queryBindCode(String deviceId) {
        // The argument is sent under the key bindCode, not deviceId.
        Map<String, Object> params = MapEntries2.mapOf("bindCode", deviceId);
        return MainApiClient.DEFAULT.query("user/gb-agent/device/queryBindCode", params, null);
    }

    /*
   setConfig
    */
    public static Maybe<JsonNode> setConfig(String deviceId, JsonNode param) {
        // The param node is placed as a single nested value under params, so its whole structure
        // travels as one field.
        Map<String, Object> params = MapEntries4.mapOf("deviceId", deviceId, "params", param);
        return MainApiClient.DEFAULT.fetch("user/gb-agent/device/rpc/setConfig", params, null);
    }

    /*
    sendPresetCommand
     */
    public static Maybe<JsonNode> sendPresetCommand(String deviceId, String channel, String cmd, int id, String name) {
        // All five preset wrappers build their payload here, differing only in cmd and in which of
        // presetId and name they suppress.
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("deviceId", deviceId);
        payload.put("channelId", channel);
        payload.put("cmd", cmd);
        // -1 means no preset id
        if (id != -1) {
            payload.put("presetId", id);
        }
        // Null and "" both count as empty, so gotoPreset and removePreset never send a name.
        if (!TextUtils.isEmpty(name)) {
            payload.put("name", name);
        }
        return MainApiClient.DEFAULT.submit("user/gb-agent/device/presets", payload, null);
    }

    /*
    enableReceiveAlarms
     */
    public static Maybe<JsonNode> enableReceiveAlarms(String deviceId, boolean enable) {
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("deviceId", deviceId);
        // The payload always carries enabled, so the same call both turns alarm reception on and
        // turns it off.
        payload.put("enabled", enable);
        return MainApiClient.DEFAULT.submit("user/gb-agent/device/enableReceiveAlarms", payload, null);
    }

    /*
    registerDevice
     */
    public static Maybe<JsonNode> registerDevice(String sn, String password, String namespace, String type) {
        Map<String, Object> params = MapEntries8.mapOf("namespace", namespace, "sn", sn, "password", password, "type", type);
        // Registration uses the LONG_TIMEOUT client instead of DEFAULT; the password is sent as
        // given, not digested as in UserApi.
        return MainApiClient.LONG_TIMEOUT.fetch("user/gb-agent/device/register", params, null);
    }

    /*
    setPresetName
     */
    public static Maybe<JsonNode> setPresetName(String deviceId, String channel, String name) {
        // Passing -1 as the id suppresses presetId, so the request carries cmd set with only the
        // name.
        return sendPresetCommand(deviceId, channel, "set", -1, name);
    }

    /*
    RenameDevice
     */
    public static Maybe<JsonNode> updateDeviceName(String id, String name) {
        Map<String, Object> params = MapEntries4.mapOf("deviceId", id, "name", name);
        return MainApiClient.DEFAULT.fetch("user/device/update", params, null);
    }

    /*
    deleteDevice
     */
    public static Maybe<JsonNode> deleteDevice(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.fetch("user/gb-agent/device/delete", params, null);
    }

    /*
    removePreset
     */
    public static Maybe<JsonNode> removePreset(String deviceId, String channel, int id) {
        return sendPresetCommand(deviceId, channel, "remove", id, "");
    }

    /*
    reboot
     */
    public static Maybe<JsonNode> rebootDevice(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.fetch("user/gb-agent/device/rpc/reboot", params, null);
    }

    /*
    upgradeDevice
     */
    public static Maybe<JsonNode> upgradeDevice(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.fetch("user/gb-agent/device/rpc/upgrade", params, null);
    }

    /*
    queryAov
     */
    public static Maybe<JsonNode> queryAov(String deviceId, boolean forceWakeup) {
        // forceWakeup is always sent, true or false, alongside the device id.
        Map<String, Object> params = MapEntries4.mapOf("deviceId", deviceId, "forceWakeup", forceWakeup);
        return MainApiClient.DEFAULT.query("user/gb-agent/aov/query", params, null);
    }

    /*
    queryAllAov
     */
    public static Maybe<JsonNode> queryAllAov() {
        // A null parameter map is passed because this query needs no arguments.
        return MainApiClient.DEFAULT.query("user/gb-agent/aov/queryAll", null, null);
    }

    /*
   querySimCards
    */
    public static Maybe<JsonNode> queryAllSimCards() {
        // Unlike most calls here, this emits only the data node, not the full response.
        return MainApiClient.DEFAULT.query("user/sim-card/queryAll", null, null).map(resp -> {
            JsonNode simList = resp.path("data");
            SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);
            // The SIM list is stored as JSON text under sim_status, replacing any earlier value;
            // apply writes in the background, so a read right after may not see it on disk yet.
            sharedPreferences.edit().putString("sim_status", simList.toString()).apply();
            return simList;
        });
    }

    /*
    queryAllDevices
     */
    public static Maybe<JsonNode> queryAllDevices() {
        return MainApiClient.DEFAULT.query("user/gb-agent/device/queryAll", null, null);
    }

    /*
    countAllEvents
     */
    public static Maybe<JsonNode> countAllEvents(long startTimestamp, long endTimestamp) {
        Map<String, Object> params = MapEntries4.mapOf("startTimestamp", startTimestamp, "endTimestamp", endTimestamp);
        return MainApiClient.DEFAULT.query("user/gb-agent/device/countAllEvents", params, null);
    }

    /*
     requestBindCode
     */
    public static Maybe<JsonNode> requestBindCode() {
        return MainApiClient.DEFAULT.query("user/gb-agent/device/requestBindCode", null, null);
    }

    /*
     queryChannel
     */
    public static Maybe<JsonNode> queryChannel(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/gb-agent/device/queryChannel", params, null);
    }

    /*
     getDeviceConfig
     */
    public static Maybe<JsonNode> getDeviceConfig(Context context, String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        // doOnSuccess saves the data node to DeviceCache2 before the subscriber sees it, but the
        // full response, not just data, is what gets emitted.
        return MainApiClient.DEFAULT.query("user/gb-agent/device/rpc/getConfig", params, null).doOnSuccess(resp -> DeviceCache2.saveConfig(context, deviceId, resp.path("data")));
    }

    /*
     getCustomerServiceUri
     */
    public static Maybe<JsonNode> getCustomerServiceUri(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/sim-card/customerServiceUri", params, null);
    }

    /*
     getH5PayUrlForDevice
     */
    public static Maybe<JsonNode> getH5PayUrlForDevice(String deviceId) {
        // The empty from makes getH5PayUrl omit that key.
        return DeviceApi.getH5PayUrl(deviceId, "");
    }

    /*
     getServiceUri
     */
    public static Maybe<JsonNode> getServiceUri(String deviceId, DeviceType type) {
        // Only Card_4G devices use the SIM card customer service endpoint; every other type,
        // including null, goes to CloudStorageApi.
        if (type == DeviceType.Card_4G) {
            return DeviceApi.getCustomerServiceUri(deviceId);
        } else {
            return CloudStorageApi.getCustomerServiceUri(deviceId);
        }
    }

    /*
     queryPackageDetail
     */
    public static Maybe<JsonNode> queryPackageDetail(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/sim-card/queryPackageDetail", params, null);
    }

    /*
     queryMyDevices
     */
    public static Maybe queryMyDevices() {
        // The raw Maybe type emits a List of Device rather than JsonNode, so callers must cast.
        return MainApiClient.DEFAULT.query("user/device/mine", null, null).map(response -> {
            JsonNode device_list = response.path("data");
            SharedPreferences sharedPreferences = App.getInstance().getSharedPreferences("CacheInfo", Context.MODE_PRIVATE);
            // The raw device JSON is cached under devices before parsing, so the cache holds
            // server order, not the sorted order returned below.
            sharedPreferences.edit().putString("devices", device_list.toString()).apply();

            List<Device> devices = new ArrayList<>();
            // Clearing before refilling means a device missing from this response also drops out
            // of DeviceCacheStore; when data is absent, size is 0 and the store ends up empty.
            DeviceCache.DeviceCacheStore.clear();
            for (int i = 0; i < device_list.size(); i++) {
                // path never returns null, so a missing field becomes "" for text, 0 for numbers
                // and false for booleans instead of throwing.
                JsonNode node = device_list.path(i);
                String deviceId = node.path("deviceId").asText();
                String name = node.path("name").asText();
                String sn = node.path("sn").asText();
                int permission = node.path("permission").asInt();
                boolean owned = node.path("owned").asBoolean();
                int channelCount = node.path("channel").asInt();
                String vendor = node.path("vendor").asText();
                String model = node.path("model").asText();
                long createAt = node.path("createdAt").asLong();
                String namespace = node.path("namespace").asText();
                Device device = new Device(deviceId, name, sn, channelCount, permission, model, owned, vendor, createAt, namespace);
                // Devices sharing a deviceId overwrite one another in the store but each is still
                // added to the list.
                DeviceCache.DeviceCacheStore.put(deviceId, device);
                devices.add(device);
            }
            // The list is sorted by each Device's address using a Collator for the default locale,
            // so ordering follows locale rules rather than raw character codes; equal keys keep
            // server order because Collections.sort is stable.
            Collections.sort(devices, (lhs, rhs) -> {
                Collator collator = Collator.getInstance(Locale.getDefault());
                return collator.compare(lhs.address, rhs.address);
            });
            return devices;
        });
    }

    /*
     queryDeviceStatus
     */

    public static Maybe<JsonNode> queryDeviceStatus(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/gb-agent/device/rpc/deviceStatus", params, null);
    }

    /*
    listPresets
     */
    public static Maybe<JsonNode> listPresets(String deviceId, String channel) {
        // fetch false is always sent, and the three pairs go through MapUtils.mapOf rather than
        // the MapEntries helpers.
        Map<String, Object> params = MapUtils.mapOf("deviceId", deviceId, "channelId", channel, "fetch", false);
        return MainApiClient.DEFAULT.query("user/gb-agent/device/listPresets", params, null);
    }
}
