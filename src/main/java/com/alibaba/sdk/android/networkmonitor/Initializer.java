package com.alibaba.sdk.android.networkmonitor;

/**
 * The monitor's own set-up, run once by NetworkMonitorCore.init: the cache of the calls in flight
 * that NetworkEventListener fills. A record older than five minutes is dropped.
 */
public abstract class Initializer {

    static volatile TimedEntryCache callRecords;

    public static void selfInit() {
        callRecords = new TimedEntryCache() {
            @Override
            public void handleExpired(MonitorRecord record) {
                NetworkMonitorCore.getInstance().getLogger().d("network record expired, url: " + record.getUrl());
            }
        };
    }
}
