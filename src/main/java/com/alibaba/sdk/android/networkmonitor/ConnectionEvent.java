package com.alibaba.sdk.android.networkmonitor;

/**
 * An event about the connection a call runs on.
 */
public class ConnectionEvent extends MonitorEvent {

    public ConnectionEvent(String name, long timestamp) {
        super(name, timestamp);
    }
}
