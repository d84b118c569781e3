package com.aliyun.emas.apm;

import android.util.Log;

/**
 * Writes one tag's messages to logcat; messages below the shared level are dropped.
 */
public class LogWriter {

    private static volatile int level = Log.INFO;

    private final String tag;

    public LogWriter(String tag) {
        this.tag = tag;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    private static boolean loggable(int priority) {
        return priority >= level;
    }

    public void verbose(String msg) {
        verbose(msg, null);
    }

    public void debug(String msg) {
        debug(msg, null);
    }

    public void info(String msg) {
        info(msg, null);
    }

    public void warn(String msg) {
        warn(msg, null);
    }

    public void error(String msg) {
        error(msg, null);
    }

    public void verbose(String msg, Throwable e) {
        if (loggable(Log.VERBOSE)) Log.v(tag, msg, e);
    }

    public void debug(String msg, Throwable e) {
        if (loggable(Log.DEBUG)) Log.d(tag, msg, e);
    }

    public void info(String msg, Throwable e) {
        if (loggable(Log.INFO)) Log.i(tag, msg, e);
    }

    public void warn(String msg, Throwable e) {
        if (loggable(Log.WARN)) Log.w(tag, msg, e);
    }

    public void error(String msg, Throwable e) {
        if (loggable(Log.ERROR)) Log.e(tag, msg, e);
    }
}
