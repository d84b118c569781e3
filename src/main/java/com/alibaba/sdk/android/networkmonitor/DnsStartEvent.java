/*
 * DNS-lookup start event of type dnsS that carries the queried domain.
 */
package com.alibaba.sdk.android.networkmonitor;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsStartEvent  extends MonitorEvent {

    public String domain;

    public DnsStartEvent(long timestamp) {
        super("dnsS", timestamp);
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * A null domain leaves the key out, since org.json removes keys that are put with null.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("domain", this.domain);
        return json;
    }
}
