/*
 * Wraps device-control endpoints on MainApiClient.DEFAULT: stream URLs, pan-tilt commands,
 * starting and stopping channels and talk, and uploading recorded audio. Every call uses fetch
 * with a parameter map. sendPcm alone posts to a URL the caller supplies and checks the reply code
 * itself, turning failures into errors on the Maybe.
 */
package app.api;

import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.exception.TalkUrlExpiredException;
import com.fenmedex.app.exception.UnclassifiedException;

import io.reactivex.rxjava3.core.Maybe;

import app.account.MapUtils;
import app.util.MainApiClient;

import java.text.MessageFormat;
import java.util.Map;

public class GbAgentApi {
   public static Maybe<JsonNode> getPlayUrl(String deviceId, String channelId, String type) {
      Map pa = MapUtils.mapOf("deviceId", deviceId, "type", type, "channelId", channelId);
      return MainApiClient.DEFAULT.fetch("user/gb-agent/stream/playUrl", pa, (Map)null);
   }

   public static Maybe<JsonNode> sendPcm(String talkUrl, byte[] pcmData) {
      // The raw PCM bytes are sent as one Base64 string under the key base64_pcm.
      Map<String, Object> param = MapEntries2.mapOf("base64_pcm", Base64.encodeToString(pcmData, 2));
      return MainApiClient.DEFAULT.fetch(talkUrl, param, null)
      .map((node)-> {
         // A reply with no code field reads as 0 through path and asInt, so it counts as success.
         int code = node.path("code").asInt();
         if (code == 0) {
            return node;
         } else if (code == 6002) {
            throw new TalkUrlExpiredException();
         } else {
            // MessageFormat formats the int with locale grouping, so in an English locale code
            // 12345 appears as 12,345.
            throw new UnclassifiedException(MessageFormat.format("其他错误，code:{0}", code));
         }
      });
   }

   public static Maybe<JsonNode> controlPtz(String deviceId, String channelId, String cmd, int speed) {
      // The map holds deviceId, cmd, speed and channelId, with speed boxed as an Integer.
      Map pa = MapEntries8.mapOf("deviceId", deviceId, "cmd", cmd, "speed", speed, "channelId", channelId);
      return MainApiClient.DEFAULT.fetch("user/gb-agent/device/ptz", pa, (Map)null);
   }

   public static Maybe<JsonNode> startDevice(String deviceId, String[] channelIds) {
      // channelIds goes into the map as the array object itself, not as separate entries.
      Map pa = MapEntries4.mapOf("deviceId", deviceId, "channelIds", channelIds);
      return MainApiClient.DEFAULT.fetch("user/gb-agent/device/start", pa, (Map)null);
   }

   public static Maybe<JsonNode> startTalk(String deviceId, String[] channelIds) {
      Map pa = MapEntries4.mapOf("deviceId", deviceId, "channelIds", channelIds);
      return MainApiClient.DEFAULT.fetch("user/gb-agent/device/talk", pa, (Map)null);
   }

   public static Maybe<JsonNode> stopRecording(String deviceId, String localRecordChannelId, long startTs, long endTs) {
      // startTs and endTs are sent under the longer names startTimestamp and endTimestamp.
      Map pa = MapEntries8.mapOf("deviceId", deviceId, "localRecordChannelId", localRecordChannelId, "startTimestamp", startTs, "endTimestamp", endTs);
      return MainApiClient.DEFAULT.fetch("user/gb-agent/device/stop", pa, (Map)null);
   }

   public static Maybe<JsonNode> stopTalk(String deviceId, String[] channelIds) {
      Map pa = MapEntries4.mapOf("deviceId", deviceId, "channelIds", channelIds);
      return MainApiClient.DEFAULT.fetch("user/gb-agent/device/stopTalking", pa, (Map)null);
   }
}
