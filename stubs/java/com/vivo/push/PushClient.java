/*
 * Stand-in for vivo push's com.vivo.push.PushClient (not served by any registry): only the members
 * this app calls. vivo push is on vivo phones; after initialize (privacy statement agreed, app id
 * and api key in the manifest meta-data) the reg id is made from the phone and the app
 * (standin.push.PushServer).
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import standin.push.PushServer;

public class PushClient {

    private static PushClient instance;

    private final Context context;
    private boolean initialized;
    public boolean pushOn;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("privacy statement not agreed");
        }
        Bundle meta;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = ai.metaData != null ? ai.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            meta = new Bundle();
        }
        if (meta.getInt("com.vivo.push.app_id", 0) == 0 || meta.getString("com.vivo.push.api_key", "").isEmpty()) {
            throw new VivoPushException("com.vivo.push.app_id / api_key missing");
        }
        initialized = true;
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (initialized && isSupport()) {
            listener.onSuccess(PushServer.token(context, "vivo"));
        } else {
            listener.onFail(initialized ? 101 : 1002);
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        pushOn = true;
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        pushOn = false;
        listener.onStateChanged(0);
    }
}
