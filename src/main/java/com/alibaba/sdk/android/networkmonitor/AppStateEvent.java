package com.alibaba.sdk.android.networkmonitor;

/**
 * The app switched while a call was in flight: "f2b" to background, "b2f" to foreground.
 */
public class AppStateEvent extends MonitorEvent {

    public AppStateEvent(String name, long timestamp) {
        super(name, timestamp);
    }
}
