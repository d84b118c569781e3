package com.alibaba.sdk.android.networkmonitor;

/**
 * Records of the calls in flight, keyed by call.
 */
public abstract class CacheBase {

    public abstract void removeExpired();

    public abstract MonitorRecord getRecord(Object callId);

    public abstract MonitorRecord removeRecord(Object callId);

    public abstract void putRecord(Object callId, MonitorRecord record);

    /** A record removeExpired dropped; it is no longer in the cache. */
    public abstract void handleExpired(MonitorRecord record);
}
