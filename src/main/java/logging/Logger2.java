package logging;

import android.util.Log;

/**
 * Tag-style static logger of the push and auth code. Lines go to the sink set with setLogger (as
 * "[tag] message"); with no sink they go to logcat under their own tag.
 */
public final class Logger2 {
    public static final String DEFAULT_TAG = "Logger2";

    private static volatile LogCallback sink;

    private Logger2() {
    }

    public static void setLogger(LogCallback callback) {
        sink = callback;
    }

    public static LogCallback getLogger() {
        return sink;
    }

    public static void logMessage(String msg) {
        write(Log.INFO, null, msg, null);
    }

    public static void logTagged(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void logWarn(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, null, "", t);
    }

    public static void logException(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        LogCallback callback = sink;
        if (callback != null) {
            String line = tag == null ? msg : "[" + tag + "] " + msg;
            if (t == null) {
                callback.log(line);
            } else {
                callback.log(line, t);
            }
            return;
        }
        String logTag = tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
        String text = t == null ? msg : msg + '\n' + Log.getStackTraceString(t);
        Log.println(priority, logTag, text);
    }
}
