/*
 * Request-header event of type reqHS that carries the HTTP method; a null method is left out of
 * the JSON.
 */
package com.alibaba.sdk.android.networkmonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeaderEvent extends MonitorEvent {

    public String method;

    public RequestHeaderEvent(long timestamp) {
        super("reqHS", timestamp);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("method", this.method);
        return json;
    }
}
