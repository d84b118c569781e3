/*
 * Stand-in for Honor push's com.hihonor.push.sdk.HonorPushClient (not served by any registry):
 * only the members this app calls. Honor push is on Honor phones; the token is made from the phone
 * and the app (standin.push.PushServer) once init has run.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

import standin.push.PushServer;

public class HonorPushClient {

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private Context context;
    public boolean notificationCenterPushOn = true;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null) {
            callback.onFailure(8001, "not initialized");
        } else if (!checkSupportHonorPush(context)) {
            callback.onFailure(8002, "honor push not supported");
        } else {
            callback.onSuccess(PushServer.token(context, "honor"));
        }
    }

    public void turnOnNotificationCenterPush(HonorPushCallback<Void> callback) {
        notificationCenterPushOn = true;
        callback.onSuccess(null);
    }

    public void turnOffNotificationCenterPush(HonorPushCallback<Void> callback) {
        notificationCenterPushOn = false;
        callback.onSuccess(null);
    }
}
