/*
 * Keeps a process-wide map from reply id to PendingReply. A callback registered under an id can be
 * claimed only once, because take removes the entry as it returns it.
 */
package com.aliyun.emas.apm.remote.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry {

    public static abstract class SingletonHolder {
        /**
         * Created eagerly when the holder class initializes.
         */
        private static CallbackRegistry instance = new CallbackRegistry();

        public static CallbackRegistry get() {
            return instance;
        }
    }

    public synchronized static CallbackRegistry get() {
        return SingletonHolder.get();
    }

    /**
     * A concurrent map lets register and take run from different threads without locking. A put
     * under an existing id replaces the earlier callback.
     */
    private Map entries = new ConcurrentHashMap();

    private CallbackRegistry() {

    }

    public void register(String replyId, PendingReply callback) {
        // ConcurrentHashMap rejects null keys and values, so null input is ignored here instead of
        // throwing.
        if (replyId == null || callback == null) {
            return;
        }
        entries.put(replyId, callback);
    }

    /**
     * Returns null for a null id or for an id that has no entry.
     */
    public PendingReply take(String replyId) {
        if (replyId == null) {
            return null;
        }
        return (PendingReply) entries.remove(replyId);
    }
}
