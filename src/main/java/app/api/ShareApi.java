/*
 * Wraps device sharing: accepting a share code, creating codes or phone shares, updating or
 * deleting a user's share, and listing who a device is shared with. Calls that change state go
 * through MainApiClient's fetch, while the listing uses query. Share creation and update always
 * send expiresAt 0, and they build their five or six fields with ParamMap10 or ParamMap12.
 */
package app.api;

import app.util.MainApiClient;
import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.rxjava3.core.Maybe;

import java.util.Map;

public class ShareApi {

    /*
     acceptShare
     */
    public static Maybe<JsonNode> acceptShare(String code) {
        Map<String, Object> params = MapEntries2.mapOf("code", code);
        return MainApiClient.DEFAULT.fetch("user/device/acceptShare", params, null);
    }

    /*
    deleteShare
     */
    public static Maybe<JsonNode> deleteShare(String deviceId, String userId) {
        // The target user and device are both needed, since one device can be shared with several
        // users.
        Map<String, Object> params = MapEntries4.mapOf("userId", userId, "deviceId", deviceId);
        return MainApiClient.DEFAULT.fetch("user/device/deleteShare", params, null);
    }

    /*
    querySharedForDevice
     */
    public static Maybe<JsonNode> querySharedForDevice(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("deviceId", deviceId);
        return MainApiClient.DEFAULT.query("user/device/sharedForDevice", params, null);
    }

    /*
    createShareCode
     */
    public static Maybe<JsonNode> createShareCode(String deviceId, int permission, String name) {
        // remark is always "" and expiresAt always 0 here; only device, permission and name come
        // from the caller.
        Map<String, Object> params = ParamMap10.buildMap("deviceId", deviceId, "permission", permission, "name", name, "remark", "", "expiresAt", 0);
        return MainApiClient.DEFAULT.fetch("user/device/shareCode", params, null);
    }

    /*
    shareToPhone
     */
    public static Maybe<JsonNode> shareToPhone(String deviceId, String phone, int permission, String name) {
        // Masks the middle four digits of an 11-digit phone number
        String remark = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        // The masked number becomes the remark, so 12345678901 is stored as 123****8901, while the
        // unmasked phone is still sent; a string with no run of eleven digits passes through
        // unchanged, and a null phone throws before any request.
        Map<String, Object> params = ParamMap12.buildMap("deviceId", deviceId, "phone", phone, "permission", permission, "name", name, "remark", remark, "expiresAt", 0);
        return MainApiClient.DEFAULT.fetch("user/device/shareToPhone", params, null);
    }

    /*
    updateShare
     */
    public static Maybe<JsonNode> updateShare(String deviceId, String userId, int permission, String remark) {
        // Unlike share creation, the caller's remark is sent here, with expiresAt again fixed at
        // 0.
        Map<String, Object> params = ParamMap10.buildMap("userId", userId, "deviceId", deviceId, "permission", permission, "remark", remark, "expiresAt", 0);
        return MainApiClient.DEFAULT.fetch("user/device/updateShared", params, null);
    }
}
