/*
 * Stand-in for Huawei HMS's com.huawei.hms.push.HmsMessaging (not served by any registry): only
 * the members this app calls; it keeps the auto-init and push-on switches of this app.
 */
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    private static HmsMessaging instance;

    public boolean autoInitEnabled;
    public boolean pushOn = true;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
    }

    public void turnOnPush() {
        pushOn = true;
    }

    public void turnOffPush() {
        pushOn = false;
    }
}
