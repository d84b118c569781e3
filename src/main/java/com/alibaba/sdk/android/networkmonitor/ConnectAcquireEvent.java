/*
 * Connection-acquired event of type conA that adds the request URL and IP to the fields its parent
 * writes to JSON.
 */
package com.alibaba.sdk.android.networkmonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectAcquireEvent extends ConnectionEvent {

    public String url;

    public String ip;


    public ConnectAcquireEvent(long timestamp) {
        super("conA", timestamp);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * With org.json, putting a null value removes the key, so a url or ip that was never set is
     * simply absent from the output.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("url",this.url);
        json.put("ip", this.ip);
        return json;
    }
}
