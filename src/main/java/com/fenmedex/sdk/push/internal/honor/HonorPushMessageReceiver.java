/*
 * Honor push message service. Incoming data messages are only logged. Each new token is logged and
 * then passed to BroadcastSender.broadcastText under the label "honor", the same path the other
 * vendor receivers use for their tokens.
 */
package com.fenmedex.sdk.push.internal.honor;

import android.util.Log;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;

import app.push.token.BroadcastSender;

public class HonorPushMessageReceiver extends HonorMessageService {

    private static final String TAG = "HonorPushMessageReceiver";

    public HonorPushMessageReceiver() {
        super();
    }

    @Override
    public final void onMessageReceived(HonorPushDataMsg dataMsg) {
        Log.d(TAG, "onMessageReceived: type=" + dataMsg.getType() + ", data=" + dataMsg.getData());
    }

    @Override
    public final void onNewToken(String token) {
        Log.d(TAG, "onNewToken: " + token);
        BroadcastSender.broadcastText(this, "honor", token);
    }

}
