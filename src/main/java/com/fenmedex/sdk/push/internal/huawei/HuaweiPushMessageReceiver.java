/*
 * Huawei HMS push message service. Remote messages are only logged, with their type and data map.
 * Each new token is logged and then passed to BroadcastSender.broadcastText under the label
 * "huawei", matching the other vendor receivers.
 */
package com.fenmedex.sdk.push.internal.huawei;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import app.push.token.BroadcastSender;

public class HuaweiPushMessageReceiver extends HmsMessageService {

    private static final String TAG = "HuaweiPushMessageReceiver";

    public HuaweiPushMessageReceiver() {
        super();
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: type=" + remoteMessage.getMessageType() + ", data=" + remoteMessage.getData());
    }

    @Override
    public final void onNewToken(String token) {
        Log.d(TAG, "onNewToken: " + token);
        BroadcastSender.broadcastText(this, "huawei", token);
    }

}
