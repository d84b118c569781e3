/*
 * Wraps the cloud-storage and event-list endpoints as static calls on the shared
 * MainApiClient.DEFAULT, and each call returns a Maybe of the JSON reply. Each method builds a
 * parameter map from its arguments and passes it with a fixed path. Read-style calls go through
 * query, while requestToActive and updateBuildInPackage go through fetch. No state is kept between
 * calls.
 */
package app.api;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import io.reactivex.rxjava3.core.Maybe;

import app.util.MainApiClient;

import java.util.HashMap;
import java.util.Map;

public class CloudStorageApi {

   /**
    * Passes an empty from, which TextUtils.isEmpty rejects, so this request carries no from key at
    * all.
    */
   public static Maybe<JsonNode> getH5PayUrl(String deviceId) {
      return CloudStorageApi.getH5PayUrl(deviceId, "");
   }

   public static Maybe<JsonNode> getH5PayUrl(String deviceId, String from) {
      HashMap p = new HashMap();
      p.put("deviceId", deviceId);
      // Sent as true on every call, and callers have no way to turn it off.
      p.put("preferFullscreenMode", true);
      // A null or empty from is left out of the map instead of being sent as a blank value.
      if (!TextUtils.isEmpty((CharSequence)from)) {
         p.put("from", from);
      }

      return (Maybe)MainApiClient.DEFAULT.query("user/cloud-storage/h5PayUrlV2", p, (Map)null);
   }

   public static Maybe<JsonNode> queryBuildInPackageList(String deviceId) {
      Map p = MapEntries2.mapOf("deviceId", deviceId);
      return (Maybe)MainApiClient.DEFAULT.query("user/cloud-storage/queryBuildInPackageList", p, (Map)null);
   }

   public static Maybe<JsonNode> queryPackageDetail(String deviceId) {
      Map p = MapEntries2.mapOf("deviceId", deviceId);
      return (Maybe)MainApiClient.DEFAULT.query("user/cloud-storage/queryPackageDetail", p, (Map)null);
   }

   public static Maybe<JsonNode> getCustomerServiceUri(String deviceId) {
      HashMap p = new HashMap();
      // With a null or empty deviceId the map stays empty, and the request goes out with no
      // parameters.
      if (!TextUtils.isEmpty((CharSequence)deviceId)) {
         p.put("deviceId", deviceId);
      }

      return (Maybe)MainApiClient.DEFAULT.query("user/cloud-storage/customerServiceUri", p, (Map)null);
   }

   public static Maybe<JsonNode> listEvents(String deviceId, long startTimestamp, long endTimestamp, int count, boolean withImages) {
      // offset is fixed at 0 and ascending at false, so callers choose only the time window, the
      // count and whether images are included; this method cannot request a later page.
      Map p = MapEntries14.mapOf("deviceId", deviceId, "startTimestamp", startTimestamp, "endTimestamp", endTimestamp, "offset", 0, "count", count, "ascending", false, "withImages", withImages);
      return (Maybe)MainApiClient.DEFAULT.query("user/gb-agent/device/listEvents", p, (Map)null);
   }

   public static Maybe<JsonNode> queryAllPackageDetail() {
      // Both maps are null, so the request sends nothing from the caller.
      return (Maybe)MainApiClient.DEFAULT.query("user/cloud-storage/queryAllPackageDetail", (Map)null, (Map)null);
   }

   public static Maybe<JsonNode> queryUnpaidOrders() {
      return (Maybe)MainApiClient.DEFAULT.query("user/cloud-storage/unpaidOrders", (Map)null, (Map)null);
   }

   public static Maybe<JsonNode> requestToActive(String deviceId) {
      Map p = MapEntries2.mapOf("deviceId", deviceId);
      return (Maybe)MainApiClient.DEFAULT.fetch("user/cloud-storage/requestToActive", p, (Map)null);
   }

   public static Maybe<JsonNode> updateBuildInPackage(String deviceId, int packageId) {
      Map p = MapEntries4.mapOf("deviceId", deviceId, "packageId", packageId);
      return (Maybe)MainApiClient.DEFAULT.fetch("user/cloud-storage/updateBuildInPackage", p, (Map)null);
   }
}
