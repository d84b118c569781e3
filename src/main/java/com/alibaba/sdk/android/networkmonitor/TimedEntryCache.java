/*
 * Base cache for in-flight request records, keyed by call id and held in a ConcurrentHashMap. Each
 * instance registers itself with NetworkMonitorCore when constructed, so app foreground and
 * background switches reach it. A switch is posted to the shared background thread, which appends
 * an app-state event to every record still cached. removeExpired evicts records older than five
 * minutes and passes each one to handleExpired.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TimedEntryCache extends CacheBase implements ForegroundStateListener {

    public ConcurrentHashMap cacheMap = null;

    public TimedEntryCache() {
        this.cacheMap = new ConcurrentHashMap();
        NetworkMonitorCore.getInstance().addLifecycleListener(this);
    }

    // Drops records that started more than five minutes ago
    @Override
    public void removeExpired() {
        // Example: at an elapsedRealtime of 1,000,000 the cutoff is 700,000, so a record started
        // at 650,000 is evicted and one started at 800,000 stays.
        long expire = SystemClock.elapsedRealtime() - 300000L;
        // The map's iterator tolerates concurrent puts and removes, and iterator.remove deletes
        // the current entry without a second lookup.
        Iterator iterator = this.cacheMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, MonitorRecord> entry = (Map.Entry) iterator.next();
            MonitorRecord record = (MonitorRecord) entry.getValue();
            if (record == null) {
                iterator.remove();
            } else if (record.getStartTime() < expire) {
                iterator.remove();
                this.handleExpired(record);
            }
        }

    }

    @Override
    public MonitorRecord getRecord(Object callId) {
        // Returns null for an unknown id or an empty map.
        return this.cacheMap != null && !this.cacheMap.isEmpty() ? (MonitorRecord) this.cacheMap.get(callId) : null;
    }

    @Override
    public MonitorRecord removeRecord(Object callId) {
        return (MonitorRecord) this.cacheMap.remove(callId);
    }

    @Override
    public void putRecord(Object callId, MonitorRecord record) {
        this.cacheMap.put(callId, record);
    }

    @Override
    public void onBackground(final long time) {
        BackgroundHandler.getInstance().getHandler().post(new Runnable() {
            public void run() {
                TimedEntryCache.this.dispatchEvent(new AppStateEvent("f2b", time));
            }
        });
    }

    @Override
    public void onForeground(final long time) {
        BackgroundHandler.getInstance().getHandler().post(new Runnable() {
            public void run() {
                TimedEntryCache.this.dispatchEvent(new AppStateEvent("b2f", time));
            }
        });
    }

    /**
     * One event object is shared by every record it is added to. Records added or removed during
     * the walk may or may not receive it.
     */
    private void dispatchEvent(AppStateEvent event) {
        Iterator iterator = this.cacheMap.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, MonitorRecord> entry = (Map.Entry) iterator.next();
            MonitorRecord record = entry.getValue();
            if (record != null) {
                record.addEvent(event);
            }
        }

    }
}
