/*
 * Process-wide store pairing an in-memory list of keyed counters with string extras in the
 * mipush_extra preferences, keyed by PushAction name. The records list is guarded by its own
 * monitor, while the extras methods lock the instance. Counters are never persisted.
 */
package app.push.call;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushRecordStore {
    public static volatile PushRecordStore instance;
    public List<PushRecord> records = new ArrayList<>();
    public Context context;

    public PushRecordStore(Context context) {
        // The application context is kept when available. The first caller's context fixes it for
        // the singleton, and later contexts are ignored.
        this.context = context.getApplicationContext();
        if (this.context == null) {
            this.context = context;
        }
    }

    public static PushRecordStore getInstance(Context context) {
        // Double-checked locking relies on instance being volatile.
        if (instance == null) {
            synchronized (PushRecordStore.class) {
                if (instance == null) {
                    instance = new PushRecordStore(context);
                }
            }
        }
        return instance;
    }

    public int getCount(String key) {
        synchronized (this.records) {
            PushRecord record = new PushRecord();
            record.key = key;
            // Lookup works by PushRecord.equals against a probe holding only the key. An absent
            // key reports 0.
            if (!this.records.contains(record)) {
                return 0;
            }
            for (PushRecord value : this.records) {
                if (value.equals(record)) {
                    return value.count;
                }
            }
            return 0;
        }
    }

    public synchronized String getExtra(PushAction action) {
        return this.context.getSharedPreferences("mipush_extra", 0).getString(action.name(), "");
    }

    public void addRecord(String key) {
        synchronized (this.records) {
            PushRecord record = new PushRecord();
            record.count = 0;
            record.key = key;
            // Re-adding an existing key resets its count to 0 and moves it to the end of the list.
            if (this.records.contains(record)) {
                this.records.remove(record);
            }
            this.records.add(record);
        }
    }

    public synchronized void putExtra(PushAction pushAction, String str) {
        this.context.getSharedPreferences("mipush_extra", 0).edit().putString(pushAction.name(), str).apply();
    }

    public boolean containsRecord(String key) {
        synchronized (this.records) {
            PushRecord record = new PushRecord();
            record.key = key;
            return this.records.contains(record);
        }
    }

    public void incrementCount(String key) {
        synchronized (this.records) {
            PushRecord record = new PushRecord();
            record.key = key;
            // When no match exists, the probe itself becomes the record, so its count goes from 0
            // to 1 and it is appended.
            if (this.records.contains(record)) {
                for (PushRecord value : this.records) {
                    if (record.equals(value)) {
                        record = value;
                        break;
                    }
                }
            }

            record.count ++;

            // Removing then re-adding moves the updated record to the end. For an absent key, the
            // remove is a no-op.
            this.records.remove(record);
            this.records.add(record);
        }
    }

    public void removeRecord(String key) {
        synchronized (this.records) {
            PushRecord record = new PushRecord();
            record.key = key;
            if (this.records.contains(record)) {
                this.records.remove(record);
            }
        }
    }
}
