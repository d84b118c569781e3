/*
 * Callback for app foreground and background switches, given SystemClock.elapsedRealtime
 * milliseconds.
 */
package com.alibaba.sdk.android.networkmonitor;

public interface ForegroundStateListener {

    void onForeground(long now);

    void onBackground(long now);
}
