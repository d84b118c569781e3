/*
 * Handles vivo push callbacks as an OpenClientPushMessageReceiver. Notification arrivals and
 * clicks, the notify-guide dialog result and pass-through messages are only logged. The
 * registration ID from onReceiveRegId is the one value passed on, through
 * BroadcastSender.broadcastText with the label "vivo".
 */
package com.fenmedex.sdk.push.internal.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import app.push.token.BroadcastSender;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushMessageReceiver";

    @Override
    public void onForegroundMessageArrived(UPSNotificationMessage msg) {
        Log.d(TAG, "onForegroundMessageArrived: message=" + msg.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context ctx, UPSNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked: message=" + msg.toString());
    }

    @Override
    public void onNotifyGuideDialogResult(int dialogResult) {
        Log.d(TAG, "onNotifyGuideDialogResult: resultCode=" + dialogResult);
    }

    @Override
    public void onReceiveRegId(Context ctx, String originRegId) {
        Log.d(TAG, "onReceiveRegId: regId=" + originRegId);
        // Uses the Context supplied by the SDK callback to send the registration ID.
        BroadcastSender.broadcastText(ctx, "vivo", originRegId);
    }

    @Override
    public void onTransmissionMessage(Context ctx, UnvarnishedMessage msg) {
        // Pass-through messages are logged as the JSON returned by unpackToJson rather than
        // through toString.
        Log.d(TAG, "onTransmissionMessage: message=" + msg.unpackToJson());
    }

    @Override
    public void onTransmissionMessageExpired(UnvarnishedMessage msg) {
        Log.d(TAG, "onTransmissionMessageExpired: regId=" + msg.unpackToJson());
    }

}
