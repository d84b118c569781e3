/*
 * Firebase Cloud Messaging service whose callbacks only log under TAG. The one exception is
 * onNewToken, which also passes the new token to BroadcastSender.broadcastText. Every override is
 * final, so subclasses cannot change this.
 */
package com.fenmedex.sdk.push.internal.google;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.push.token.BroadcastSender;

public class GooglePushMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = "GooglePushMessageReceiver";

    public GooglePushMessageReceiver() {
        super();
    }

    /**
     * Logs the intent, then lets the base class dispatch it to the callbacks below.
     */
    @Override
    public final void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent: intent=" + intent);
        super.handleIntent(intent);
    }

    @Override
    public final void onDeletedMessages() {
        // Firebase calls this when pending messages were dropped on the server side; here the
        // event is only logged.
        Log.d(TAG, "onDeletedMessages");
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived: type=" + remoteMessage.getMessageType() + ", data=" + remoteMessage.getData());
    }

    @Override
    public final void onNewToken(String token) {
        Log.d(TAG, "onNewToken: token=" + token);
        // The label "google" is what separates this token from those sent by the Honor, Huawei,
        // vivo and Xiaomi receivers, which make the same call with their own labels.
        BroadcastSender.broadcastText(this, "google", token);
    }
}
