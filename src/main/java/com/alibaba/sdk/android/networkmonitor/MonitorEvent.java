package com.alibaba.sdk.android.networkmonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a monitored call, by its short name ("dnsS", "conS" ...) and the
 * SystemClock.elapsedRealtime() time it happened at. Subclasses add their own fields.
 */
public class MonitorEvent {

    public final String name;

    public final long timestamp;

    public MonitorEvent(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", this.name);
        json.put("time", this.timestamp);
        return json;
    }
}
