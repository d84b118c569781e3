/*
 * Asks the rewards service for a device's video ad rewards, sending the device id under the key
 * identifier and returning the response Maybe unchanged.
 */
package app.api;

import app.util.RewardApiClient;

import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.rxjava3.core.Maybe;

import java.util.Map;

public class AdRewardApi {

    /*
     getVideoAdRewards
     */
    public static Maybe<JsonNode> getVideoAdRewards(String deviceId) {
        Map<String, Object> params = MapEntries2.mapOf("identifier", deviceId);
        return RewardApiClient.DEFAULT.query("api_v1/points/video_ad_rewards", params, null);
    }
}
