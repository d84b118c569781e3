/*
 * Stand-in for vivo push's com.vivo.push.sdk.OpenClientPushMessageReceiver (not served by any
 * registry): the app's receiver for action com.vivo.pushclient.action.RECEIVE. A "reg_id" extra is
 * a new reg id, a "message" extra a pass-through message.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("reg_id")) {
            onReceiveRegId(context, intent.getStringExtra("reg_id"));
        } else if (intent.hasExtra("message")) {
            onTransmissionMessage(context, new UnvarnishedMessage(intent.getStringExtra("message")));
        }
    }

    public void onForegroundMessageArrived(UPSNotificationMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    public void onNotifyGuideDialogResult(int dialogResult) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage msg) {
    }

    public void onTransmissionMessageExpired(UnvarnishedMessage msg) {
    }
}
