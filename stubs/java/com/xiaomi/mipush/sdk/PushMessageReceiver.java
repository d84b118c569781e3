/*
 * Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.PushMessageReceiver (not served by any
 * registry): the app's receiver for action com.xiaomi.mipush.RECEIVE_MESSAGE. A "command" extra is
 * a command result ("register" also goes to onReceiveRegisterResult), a "content" extra a
 * pass-through message.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.push.call.StringPair;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            ArrayList<String> args = intent.getStringArrayListExtra("command_arguments");
            MiPushCommandMessage msg = new MiPushCommandMessage(command, args, intent.getLongExtra("result_code", 0));
            if ("register".equals(command)) {
                onReceiveRegisterResult(context, msg);
            }
            onCommandResult(context, msg);
        } else if (intent.hasExtra("content")) {
            onReceivePassThroughMessage(context, new MiPushMessage(intent.getStringExtra("content")));
        }
    }

    public void onCallMessage(StringPair msg) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage msg) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage msg) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage msg) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage msg) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage msg) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
