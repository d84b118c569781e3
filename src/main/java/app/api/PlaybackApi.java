/*
 * Wraps the stream and recording endpoints used for live viewing and playback. Map-based history
 * and playback queries go through MainApiClient's query, while stream URLs, deletion and control
 * commands send ObjectNode payloads through submit. Optional fields are dropped by sentinel: an
 * empty marker or range, a timestamp of -1, or a scale of 0 or less. Cloud record queries emit
 * only the response's data node, while local record queries emit the full response.
 */
package app.api;

import android.text.TextUtils;

import app.util.JsonHelper;
import app.util.MainApiClient;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.reactivex.rxjava3.core.Maybe;

import java.util.HashMap;
import java.util.Map;

public class PlaybackApi {

    /*
     deleteStream
     */
    public static Maybe<JsonNode> deleteStream(String deviceId, String streamId) {
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("deviceId", deviceId);
        payload.put("streamId", streamId);
        return MainApiClient.DEFAULT.submit("user/gb-agent/stream/delete", payload, null);
    }

    /*
    queryCloudRecordHistories
     */
    public static Maybe<JsonNode> queryCloudRecordHistories(String deviceId, String channel, long startTimestamp, long endTimestamp, String marker) {
        // A HashMap is used so the marker can be added conditionally after the fixed keys.
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("channelId", channel);
        params.put("startTimestamp", startTimestamp);
        params.put("endTimestamp", endTimestamp);
        // The first page is requested without a marker; later pages pass back the marker from the
        // previous answer.
        if (!TextUtils.isEmpty(marker)) {
            params.put("marker", marker);
        }
        // The screens read items and marker of the answer's data.
        return MainApiClient.DEFAULT.query("user/gb-agent/cloudRecord/histories", params, null).map(it -> it.path("data"));
    }

    /*
     cloudPlayback
     */
    public static Maybe<JsonNode> cloudPlayback(String deviceId, String channel, long startTimestamp, long endTimestamp) {
        Map<String, Object> params = MapEntries8.mapOf("deviceId", deviceId, "channelId", channel, "startTimestamp", startTimestamp, "endTimestamp", endTimestamp);
        // Like the history query, this unwraps data, so a response without it emits a missing node
        // rather than failing.
        return MainApiClient.DEFAULT.query("user/gb-agent/cloudRecord/playback", params, null).map(it -> it.path("data"));
    }

    /*
     queryLocalRecordHistoriesByVersion
     */
    public static Maybe<JsonNode> queryLocalRecordHistoriesByVersion(String deviceId, String channel, long startTimestamp, long endTimestamp, boolean flag) {
        // true selects the historiesV2 endpoint and false the original one; both take the same
        // four parameters.
        if (flag) {
            return PlaybackApi.queryLocalRecordHistoriesV2(deviceId, channel, startTimestamp, endTimestamp);
        } else {
            return PlaybackApi.queryLocalRecordHistories(deviceId, channel, startTimestamp, endTimestamp);
        }
    }

    /*
     queryLocalRecordHistories
     */
    public static Maybe<JsonNode> queryLocalRecordHistories(String deviceId, String channel, long startTimestamp, long endTimestamp) {
        Map<String, Object> params = MapEntries8.mapOf("deviceId", deviceId, "channelId", channel, "startTimestamp", startTimestamp, "endTimestamp", endTimestamp);
        // The full response is emitted here, so callers read data themselves, unlike the cloud
        // record queries.
        return MainApiClient.DEFAULT.query("user/gb-agent/localRecord/histories", params, null);
    }

    /*
     queryLocalRecordHistoriesV2
     */
    public static Maybe<JsonNode> queryLocalRecordHistoriesV2(String deviceId, String channel, long startTimestamp, long endTimestamp) {
        Map<String, Object> params = MapEntries8.mapOf("deviceId", deviceId, "channelId", channel, "startTimestamp", startTimestamp, "endTimestamp", endTimestamp);
        return MainApiClient.DEFAULT.query("user/gb-agent/localRecord/historiesV2", params, null);
    }

    /*
    getPlayUrl
     */
    public static Maybe<JsonNode> getPlayUrl(String deviceId, String channel, String type, long startTimestamp, long endTimestamp) {
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("deviceId", deviceId);
        payload.put("type", type);
        payload.put("channelId", channel);
        // -1 for either timestamp means live stream, no time range
        if (startTimestamp != -1 && endTimestamp != -1) {
            payload.put("startTimestamp", startTimestamp);
            payload.put("endTimestamp", endTimestamp);
        }
        return MainApiClient.DEFAULT.submit("user/gb-agent/stream/playUrl", payload, null);
    }

    /*
     playbackControl
     */
    public static Maybe<JsonNode> playbackControl(String deviceId, String streamId, String cmd, String range, float scale) {
        // Control commands go to the localRecord endpoint with the stream id from an earlier
        // playUrl answer.
        ObjectNode payload = JsonHelper.createObjectNode();
        payload.put("deviceId", deviceId);
        payload.put("streamId", streamId);
        payload.put("command", cmd);
        // An empty range is left out, so plain pause, play and scale commands carry no range.
        if (!TextUtils.isEmpty(range)) {
            payload.put("range", range);
        }
        // A scale of 0 or less is treated as unset and omitted, which is why setPlayPaused passes
        // -1.
        if (scale > 0) {
            payload.put("scale", scale);
        }
        return MainApiClient.DEFAULT.submit("user/gb-agent/localRecord/playbackControl", payload, null);
    }

    /*
     setPlayPaused
     */
    public static Maybe<JsonNode> setPlayPaused(String deviceId, String streamId, boolean playpause) {
        // true sends pause and false sends play, always without range or scale.
        return playbackControl(deviceId, streamId, playpause ? "pause" : "play", "", -1);
    }

    /*
     setPlaybackScale
     */
    public static Maybe<JsonNode> setPlaybackScale(String deviceId, String streamId, float scale) {
        // The scale must be above 0 to be sent; setPlaybackScale(d, s, 2.0f) sends command scale
        // with scale 2.0, but 0 would send the command with no scale.
        return playbackControl(deviceId, streamId, "scale", "", scale);
    }
}
