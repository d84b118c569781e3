package com.aliyun.emas.apm;

import android.os.SystemClock;

/** When the SDK was started, in wall-clock and elapsed-realtime milliseconds. */
public class StartupTime {

    private final long epochMillis;
    private final long elapsedRealtime;

    public StartupTime(long epochMillis, long elapsedRealtime) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
    }

    public static StartupTime now() {
        return new StartupTime(System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public long getEpochMillis() {
        return epochMillis;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }
}
