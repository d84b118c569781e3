/*
 * Process-wide store of integer counts keyed by non-empty strings. The store is held in a lazily
 * created singleton with a concurrent map. Empty or null keys are ignored by every method, and
 * errors are logged rather than thrown.
 */
package biz.dalrilor.adn.core;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 按 key 保存计数
 */
public class RequestCounter {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile RequestCounter instance;

    public final ConcurrentHashMap<String, CountEntry> counts = new ConcurrentHashMap<>();

    public static RequestCounter getInstance() {
        if (instance == null) {
            synchronized (RequestCounter.class) {
                if (instance == null) {
                    instance = new RequestCounter();
                }
            }
        }
        return instance;
    }

    public int getCount(String key) {
        try {
            // An empty key or a key never set both read as 0.
            if (TextUtils.isEmpty(key)) return 0;
            CountEntry entry = counts.get(key);
            if (entry != null) {
                return entry.count;
            }
        } catch (Throwable t) {
            AdLog.error(t);
        }
        return 0;
    }

    public void setCount(String key, int count) {
        try {
            if (TextUtils.isEmpty(key)) return;
            CountEntry entry = counts.get(key);
            // The entry for the key is reused when present; otherwise a new one is stored, and
            // then its count is overwritten.
            if (entry == null) {
                entry = new CountEntry();
                counts.put(key, entry);
            }
            entry.count = count;
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    public void remove(String key) {
        try {
            if (TextUtils.isEmpty(key)) return;
            counts.remove(key);
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    /**
     * Mutable holder so that setCount can update a stored entry in place.
     */
    public static class CountEntry {
        public int count;
    }
}
