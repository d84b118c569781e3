/*
 * Requests cloud-storage recordings through MainApiClient.DEFAULT: queryHistories lists the
 * recordings of one channel within a time window, and getPlayback asks for a single point in time.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.rxjava3.core.Maybe;

import app.account.MapUtils;
import app.util.MainApiClient;

import java.util.HashMap;
import java.util.Map;

public class CloudStorageRecordApi {
   public static Maybe<JsonNode> queryHistories(String deviceId, String channelId, long startTimestamp, long endTimestamp, boolean ascending, boolean withImages) {
      HashMap p = new HashMap();
      p.put("deviceId", deviceId);
      p.put("channelId", channelId);
      // The long and boolean arguments go into the map boxed as Long and Boolean values.
      p.put("startTimestamp", startTimestamp);
      p.put("endTimestamp", endTimestamp);
      p.put("ascending", ascending);
      p.put("withImages", withImages);
      return MainApiClient.DEFAULT.query("user/gb-agent/cloudStorage/histories", p, (Map)null);
   }

   public static Maybe<JsonNode> getPlayback(String deviceId, String channelId, long timestamp) {
      Map p = MapUtils.mapOf("deviceId", deviceId, "channelId", channelId, "timestamp", timestamp);
      // Jackson's path returns a missing node, not null, when the reply has no data field, so
      // subscribers always get a node and must check isMissingNode themselves.
      return ((Maybe<JsonNode>)MainApiClient.DEFAULT.query("user/gb-agent/cloudStorage/playback", p, (Map)null)).map(it -> it.path("data"));
   }
}
