/*
 * Bridges Java logging to a native engine loaded from the emas_rlog library and addressed by a
 * handle, where 0 means closed. appenderOpen loads the library, builds keys from SecretKeyProvider
 * and the app secret, creates the engine, and registers a sink that routes native diagnostics back
 * into RemoteLogManager. dispatch buffers up to 100 entries until the manager's state is 2. From
 * then on it drains that buffer before writing each new entry. appenderClose resets the handle so
 * the engine can be opened again.
 */
package com.aliyun.emas.apm.remote.log.internal.jni;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.aliyun.emas.apm.remote.log.LogLevel;
import com.aliyun.emas.apm.remote.log.RemoteLogManager;
import com.aliyun.emas.apm.remote.log.SecretKeyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Java entry point to the emas_rlog native log engine (via JNI).
 */
@Keep
public class TLogNative {
    /** Handle to the native LogEngine instance (0 = not initialized). */
    private static long sNativeHandle = 0L;
    /** Init buffer: holds log entries until the manager is ready. */
    private static final Object INIT_CACHE_LOCK = new Object();
    /**
     * Guarded by INIT_CACHE_LOCK. Once MAX_CACHE_CAPACITY is reached, the oldest entry is evicted
     * to make room.
     */
    private static final List<LogEntry> sInitCache = new ArrayList<>();
    private static final int MAX_CACHE_CAPACITY = 100;
    /**
     * Counts evictions since class load and is never reset; it exists only to throttle the
     * warning.
     */
    private static int sInitCacheDropCount = 0;

    /**
     * Per-thread flag that marks when a native log line is already being handled on this thread.
     */
    private final static ThreadLocal<Boolean> IN_NATIVE_LOG_CALLBACK = new ThreadLocal<Boolean>();
    private final static NativeLogSink DEFAULT_NATIVE_LOG_SINK = new NativeLogSink() {
        @Override
        public void onNativeLog(String line) {
            if (line == null) {
                return;
            }

            // Re-entrant calls go straight to logcat to avoid looping back into the engine.
            Boolean reentered = IN_NATIVE_LOG_CALLBACK.get();
            if (Boolean.TRUE.equals(reentered)) {
                android.util.Log.w("Apm-RemoteLog", line);
                return;
            }

            // Set before forwarding, so that if handling this line triggers another sink callback
            // on the same thread, the nested line goes to logcat instead.
            IN_NATIVE_LOG_CALLBACK.set(Boolean.TRUE);
            try {
                RemoteLogManager.getInstance().log(LogLevel.W, line);
            } finally {
                // remove(), not set(false), so no thread-local value lingers on pooled threads.
                IN_NATIVE_LOG_CALLBACK.remove();
            }
        }
    };

    /**
     * Cached log entry for pre-initialization buffering.
     */
    public static class LogEntry {
        public int level;
        public String file;
        public String tag;
        public String method;
        public String message;
    }

    // --- Public API ---

    public static synchronized void appenderClose() {
        if (sNativeHandle == 0) return;
        try {
            // The sink is unregistered first, so the engine no longer calls back into Java during
            // teardown.
            nativeSetJavaLogSink(null);
            nativeDestroyEngine(sNativeHandle);
            // The handle is reset only if destroy did not throw. If it threw, the handle stays
            // nonzero and later calls still use it.
            sNativeHandle = 0;
        } catch (Throwable e) {
            RemoteLogManager.getInstance().log(LogLevel.E, "appenderClose failure", e);
        }
    }

    public static synchronized void appenderFlushData() {
        if (sNativeHandle == 0) return;
        try {
            nativeFlush(sNativeHandle);
        } catch (UnsatisfiedLinkError e) {
            RemoteLogManager.getInstance().log(LogLevel.E, "appenderFlushData failure, unsatisfied link error", e);
        } catch (Exception e) {
            RemoteLogManager.getInstance().log(LogLevel.E, "appenderFlushData failure", e);
        }
    }

    public static synchronized void appenderOpen(int level, String dirPath, String singlePrefix, long reserveHours) {
        // A second open is a no-op, so the directory, prefix and level cannot change without
        // closing first.
        if (sNativeHandle != 0) {
            RemoteLogManager.getInstance().log(LogLevel.W, "appenderOpen called but engine is already initialized. Ignoring.");
            return;
        }

        try {
            // Attempted on every open while the handle is 0. A failure leaves the engine closed,
            // so later writes are dropped.
            System.loadLibrary("emas_rlog");
        } catch (Throwable t) {
            RemoteLogManager.getInstance().log(LogLevel.E, "load emas_rlog library failed", t);
            return;
        }

        try {
            final String securityKey = getSecurityKey();
            final String rc4Key = getRc4EncryptSecretyKeyValue();
            final String rsaMd5 = getRsaPublicKeyMd5Value();

            // An empty key aborts before the engine is created. The handle stays 0 and logWrite
            // drops every entry.
            if (TextUtils.isEmpty(securityKey) || TextUtils.isEmpty(rc4Key) || TextUtils.isEmpty(rsaMd5)) {
                RemoteLogManager.getInstance().log(LogLevel.E, "appenderOpen failed: missing critical secret keys.");
                return;
            }
            // Passed as the engine's per-file size limit; 512000 equals 500 × 1024.
            final int maxFileSize = 512000;

            // A null path or prefix becomes an empty string, and reserveHours is narrowed to int
            // for the maxAliveTime argument.
            sNativeHandle = nativeCreateEngine(
                    dirPath != null ? dirPath : "",
                    maxFileSize,
                    (int) reserveHours,
                    singlePrefix != null ? singlePrefix : "",
                    securityKey,
                    rc4Key,
                    rsaMd5
            );

            if (sNativeHandle != 0) {
                try {
                    nativeSetJavaLogSink(DEFAULT_NATIVE_LOG_SINK);
                } catch (Throwable t) {
                    RemoteLogManager.getInstance().log(LogLevel.W, "register native log sink failed", t);
                }
                // The level is applied only after a successful create, because setLogLevel needs a
                // nonzero handle.
                setLogLevel(level);
            } else {
                RemoteLogManager.getInstance().log(LogLevel.E, "nativeCreateEngine returned 0 handle");
            }
        } catch (Throwable e) {
            RemoteLogManager.getInstance().log(LogLevel.E, "appenderOpen exception", e);
        }
    }

    public static void dispatch(int logLevel, String logTag, String logFile, String logFunc, String logStr) {
        // Write directly once the manager reports state 2; until then, buffer entries.
        if (RemoteLogManager.getInstance().getState() == 2) {
            // Entries buffered before state 2 are drained first, so on this thread they reach the
            // engine ahead of the new entry.
            flushInitCache();
            logWrite(logLevel, logTag, logFile, logFunc, logStr);
            return;
        }

        synchronized (INIT_CACHE_LOCK) {
            List<LogEntry> cacheList = sInitCache;
            // For example, at 100 entries the oldest is removed and the drop count becomes 1,
            // which logs a warning. Further warnings come at 100, 200 and so on.
            if (cacheList.size() >= MAX_CACHE_CAPACITY) {
                try {
                    cacheList.remove(0);
                    sInitCacheDropCount++;
                    if (sInitCacheDropCount == 1 || sInitCacheDropCount % MAX_CACHE_CAPACITY == 0) {
                        String hint = "init cache full, dropping oldest log. droppedCount=" + sInitCacheDropCount;
                        RemoteLogManager.getInstance().log(LogLevel.W, hint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            final LogEntry item = new LogEntry();
            item.level = logLevel;
            item.tag = logTag;
            item.file = logFile;
            item.method = logFunc;
            item.message = logStr;
            sInitCache.add(item);
        }
    }

    public static void flushInitCache() {
        List<LogEntry> batch = null;

        synchronized (INIT_CACHE_LOCK) {
            List<LogEntry> cacheList = sInitCache;
            if (!cacheList.isEmpty()) {
                // The list is copied and cleared under the lock, and the writes happen outside it,
                // so slow native writes never block dispatch callers that are still buffering.
                batch = new ArrayList<LogEntry>(cacheList);
                cacheList.clear();
            }
        }

        if (batch != null) {
            RemoteLogManager.getInstance().log(LogLevel.D, "start flush log cache");
            for (LogEntry item : batch) {
                // logWrite drops each entry if the engine is closed, so a flush before open loses
                // the buffered entries.
                logWrite(item.level, item.tag, item.file, item.method, item.message);
            }
        }
    }

    // --- Internal helpers ---

    public static String getRc4EncryptSecretyKeyValue() {
        try {
            SecretKeyProvider secretKeyProvider = SecretKeyProvider.getInstance();
            // The result is the provider's cached ciphertext, so after the first success a changed
            // app secret is not re-encrypted.
            return secretKeyProvider.encrypt(RemoteLogManager.getInstance().getAppSecret());
        } catch (Exception e) {
            // Any failure, including RSA or key-format errors, returns null, which makes
            // appenderOpen abort.
            RemoteLogManager.getInstance().log(LogLevel.E, "please check rsa key", e);
            return null;
        }
    }

    public static String getRsaPublicKeyMd5Value() {
        SecretKeyProvider secretKeyProvider = SecretKeyProvider.getInstance();
        return secretKeyProvider.getPublicKeyMd5();
    }

    public static String getSecurityKey() {
        return RemoteLogManager.getInstance().getAppSecret();
    }

    public static boolean isSoOpen() {
        // True between a successful appenderOpen and the matching appenderClose.
        return sNativeHandle != 0;
    }

    // --- File listing ---

    /**
     * List file paths of logs from the last N days.
     *
     * @param days number of days to look back (must be > 0)
     * @return array of file paths, or empty array
     */
    public static String[] listRecentDaysFiles(int days) {
        // A closed engine or days ≤ 0 gives an empty array. This method never returns null.
        if (sNativeHandle == 0 || days <= 0) return new String[0];
        String[] result = nativeListRecentDaysFiles(sNativeHandle, days);
        return result != null ? result : new String[0];
    }

    /**
     * List file paths of logs within a time range.
     *
     * @param startEpochMs start timestamp in epoch milliseconds
     * @param endEpochMs   end timestamp in epoch milliseconds
     * @return array of file paths, or empty array
     */
    public static String[] listTimeRangeFiles(long startEpochMs, long endEpochMs) {
        // An equal start and end pass through to the native call; only start > end is rejected
        // here.
        if (sNativeHandle == 0 || startEpochMs > endEpochMs) return new String[0];
        String[] result = nativeListTimeRangeFiles(sNativeHandle, startEpochMs, endEpochMs);
        return result != null ? result : new String[0];
    }

    private static int toEngineLogLevel(int level) {
        // Android priorities map onto the engine's scale: ERROR 0, INFO and WARN both 1, DEBUG 2,
        // VERBOSE 3. Anything else, for example ASSERT (7), becomes 4.
        switch (level) {
            case android.util.Log.VERBOSE:
                return 3;
            case android.util.Log.DEBUG:
                return 2;
            case android.util.Log.INFO:
            case android.util.Log.WARN:
                return 1;
            case android.util.Log.ERROR:
                return 0;
            default:
                return 4;
        }
    }

    // --- Private JNI write helper ---

    private static synchronized void logWrite(int logLevel, String logTag, String logFile, String logFunc, String logStr) {
        // Synchronized on the class like open, close and flush, so a write cannot run while the
        // handle is being replaced. Entries are dropped silently while the engine is closed.
        if (sNativeHandle == 0) return;
        try {
            // Arguments are reordered to the native signature (func, tag, file), and an empty
            // string is passed for the MDC JSON.
            nativeWriteLog(sNativeHandle, toEngineLogLevel(logLevel), logFunc, logTag, logFile, logStr, "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setLogLevel(int level) {
        // A no-op before open. appenderOpen applies its own level right after the engine is
        // created.
        if (sNativeHandle == 0) return;
        nativeSetLogLevel(sNativeHandle, toEngineLogLevel(level));
    }

    // --- Native method declarations ---

    private static native void nativeSetJavaLogSink(NativeLogSink sink);

    /**
     * Create and configure a LogEngine instance.
     *
     * @return engine handle (0 on failure)
     */
    private static native long nativeCreateEngine(
            String publicPath,
            int maxOneFileSize,
            int maxAliveTime,
            String pid,
            String appKey,
            String rc4EncryptKey,
            String rsaPublicKeyMd5
    );

    /**
     * Destroy a LogEngine instance and release all native resources.
     */
    private static native void nativeDestroyEngine(long handle);

    /**
     * Write a log entry.
     */
    private static native void nativeWriteLog(
            long handle,
            int level,
            String func,
            String tag,
            String filename,
            String content,
            String mdcJson
    );

    /**
     * Flush buffered logs.
     */
    private static native void nativeFlush(long handle);

    /**
     * Set log level filter.
     */
    private static native void nativeSetLogLevel(long handle, int level);

    /**
     * List log file paths from the last N days.
     */
    private static native String[] nativeListRecentDaysFiles(long handle, int days);

    /**
     * List log file paths within a time range.
     */
    private static native String[] nativeListTimeRangeFiles(long handle, long startEpochMs, long endEpochMs);
}
