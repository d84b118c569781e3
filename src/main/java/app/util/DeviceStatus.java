/*
 * Maps device and package JSON nodes, plus per-device entries from DeviceCache, to small integer
 * codes and booleans. The checks run in a fixed order, so an earlier rule wins when several match.
 * Missing fields read as 0, false or the given default through Jackson path lookups, and expiry
 * times are in seconds.
 */
package app.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;

import cache.DeviceCache;

public class DeviceStatus {

    public static int getDeviceStatus(JsonNode node) {
        if (node.isEmpty()) return -1;
        int status = node.path("status").asInt();
        long expiresAt = node.path("expiresAt").asLong();
        boolean isExpired = System.currentTimeMillis() / 1000 > expiresAt;
        // Order matters here: status 1 past its expiresAt skips this rule and reaches the expired
        // rule below, which returns 1. A missing expiresAt reads 0 and so always counts as
        // expired.
        if (status == 1 && !isExpired) return 3;
        if (status == 0) return 0;
        if (status == -1) return 2;
        if (isExpired) return 1;
        return -2;
    }

    public static int getOnlineStatus(JsonNode node) {
        if (node.isEmpty()) return 1;
        // A missing offline field counts as offline. Any node not marked offline returns 1,
        // whatever sip_online holds.
        if (node.path("offline").asBoolean(true)) return 0;
        if (node.path("sip_online").asBoolean(false)) return 1;
        return 1;
    }

    public static int getBuiltinPackageStatus(JsonNode builtInNode) {
        int packageStatus = getPackageStatus(builtInNode);
        if (packageStatus == 0) return 0;
        int builtinPackageType = builtInNode.path("builtin_package_type").asInt();
        int builtinDuration = builtInNode.path("builtin_duration").asInt();
        // Only builtin_package_type 1 can yield 1 or 2, and a zero or negative builtin_duration
        // gives 1.
        if (builtinPackageType != 1) return 0;
        if (builtinDuration <= 0) return 1;
        else return 2;
    }

    public static int getPackageStatus(JsonNode orderNode) {
        if (orderNode.isEmpty()) return 0;
        int status = orderNode.path("status").asInt();
        long packageExpiresTime = orderNode.path("package_expires_time").asLong();
        boolean isExpired = System.currentTimeMillis() > packageExpiresTime * 1000;
        int packageType = orderNode.path("package_type").asInt();

        if (status == 0) return 0;
        // Package types 0 and 2 return 1 before expiry is checked, and a missing package_type
        // reads 0, so it also returns 1.
        if (packageType == 0 || packageType == 2) return 1;
        if (isExpired) return 2;
        if (status == 1) return 3;
        return -1;
    }

    public static int getOnlineState(JsonNode status) {
        if (status.isEmpty()) return 1;
        return status.path("online").asBoolean(true) ? 1 : 0;
    }

    public static int getDeviceState(Device device, JsonNode status) {
        if (device.hasAov) {
            // Devices with hasAov take their state from the cache, not from the passed node; with
            // no cached entry the result is -1.
            var node = (JsonNode) DeviceCache.aovStatus.getOrDefault(device.name, JsonHelper.createObjectNode());
            if (node == null || node.isNull() || node.isEmpty()) return -1;
            return getOnlineStatus(node);
        }
        return getOnlineState(status);
    }

    public static boolean hasActiveOrder(Device device) {
        var order = (JsonNode) DeviceCache.packageOrders.getOrDefault(device.name, JsonHelper.createObjectNode());
        // Without a cached order, a non-empty current_order in the cached playback prefs is enough
        // to count as active.
        if (order == null || order.isEmpty()) {
            var obj = DeviceCache.playbackPrefs.get(device.name);
            if (obj != null && obj.has("current_order")) {
                var current = obj.path("current_order");
                return !current.isEmpty();
            } else {
                return false;
            }
        }
        return getPackageStatus(order) == 3;
    }

    public static boolean isBuiltinHidden(JsonNode status) {
        if (status.isEmpty()) return true;
        return status.path("builtin_hide").asBoolean();
    }

    public static boolean isReview(Device device) {
        return device.extra.equals("Review");
    }

    public static boolean isOfflineWithoutSip(Device device, JsonNode status) {
        if (!device.hasAov) {
            return false;
        }
        int state = DeviceStatus.getOnlineStatus(status);
        boolean hasSip = status.path("sip_online").asBoolean(false);
        // True for an AOV device whose node counts as online (1) under getOnlineStatus while
        // sip_online is false or missing.
        return state == 1 && !hasSip;
    }
}
