/*
 * Connect-start event of type conS that records the remote socket address and proxy, writing each
 * to JSON only when it is present.
 */
package com.alibaba.sdk.android.networkmonitor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectStartEvent  extends MonitorEvent {

    public InetSocketAddress remoteAddress;

    public Proxy proxy;


    public ConnectStartEvent(long timestamp) {
        super("conS", timestamp);
    }

    public void setRemoteAddress(InetSocketAddress remoteAddress) {
        this.remoteAddress = remoteAddress;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * The ip key is written only when the address was resolved, because an unresolved
     * InetSocketAddress has no InetAddress. The proxy is written as its toString text, for example
     * DIRECT for a direct connection.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (this.remoteAddress != null) {
            InetAddress address = this.remoteAddress.getAddress();
            if (address != null) {
                json.put("ip", address.getHostAddress());
            }
        }

        if (this.proxy != null) {
            json.put("proxy", this.proxy.toString());
        }

        return json;
    }
}
