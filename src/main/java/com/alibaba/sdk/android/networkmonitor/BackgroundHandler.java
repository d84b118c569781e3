/*
 * Supplies one lazily started worker thread, shared by all callers, whose Handler runs posted
 * tasks one at a time in the order they were posted.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandler {
    public volatile Handler handler;

    public BackgroundHandler() {
        HandlerThread bizThread = new HandlerThread("Network-Monitor-Biz");
        bizThread.start();
        this.handler = new Handler(bizThread.getLooper());
    }


    /**
     * The holder class is loaded on the first getInstance call, so the thread is created and
     * started then; nothing in this class ever quits it.
     */
    public abstract static class SingletonHolder {
        public static final BackgroundHandler instance = new BackgroundHandler();
    }

    public static BackgroundHandler getInstance() {
        return BackgroundHandler.SingletonHolder.instance;
    }

    public Handler getHandler() {
        return this.handler;
    }
}
