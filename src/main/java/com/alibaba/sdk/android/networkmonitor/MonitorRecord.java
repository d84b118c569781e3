package com.alibaba.sdk.android.networkmonitor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One monitored call: its id, url, start time (SystemClock.elapsedRealtime()) and the events seen
 * so far, with the network it started on.
 */
public class MonitorRecord {

    private final String id;
    private final String url;
    private final long startTime;
    private final List<MonitorEvent> events = new CopyOnWriteArrayList<>();
    private NetworkInfo2 networkInfo;

    public MonitorRecord(String id, String url, long startTime) {
        this.id = id;
        this.url = url;
        this.startTime = startTime;
    }

    public String getUrl() {
        return url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void addEvent(MonitorEvent event) {
        events.add(event);
    }

    public void setNetworkInfo(NetworkInfo2 networkInfo) {
        this.networkInfo = networkInfo;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("url", url);
        json.put("startTime", startTime);
        JSONArray list = new JSONArray();
        for (MonitorEvent event : events) {
            list.put(event.toJson());
        }
        json.put("events", list);
        if (networkInfo != null) {
            json.put("network", networkInfo.toJson());
        }
        return json;
    }

    /** Carrier and access type of the device's network, with the app's custom keys. */
    public static class NetworkInfo2 {
        private String carrier;
        private String networkType;
        private Map<String, String> customKeyValues;

        public void setCarrier(String carrier) {
            this.carrier = carrier;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setCustomKeyValues(Map<String, String> customKeyValues) {
            this.customKeyValues = customKeyValues;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("carrier", carrier);
            json.put("access", networkType);
            if (customKeyValues != null && !customKeyValues.isEmpty()) {
                json.put("customKeyValues", new JSONObject(customKeyValues));
            }
            return json;
        }
    }
}
