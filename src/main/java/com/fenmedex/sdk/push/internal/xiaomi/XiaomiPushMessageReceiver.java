/*
 * Xiaomi MiPush receiver in which every callback logs its message. Only a successful register
 * command result is acted on: onReceiveRegisterResult reads the regId from the command arguments
 * and passes it, labelled "xiaomi", to BroadcastSender.broadcastText.
 */
package com.fenmedex.sdk.push.internal.xiaomi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import app.push.token.BroadcastSender;

import app.push.call.StringPair;

public class XiaomiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XiaomiPushMessageReceiver";

    @Override
    public void onCallMessage(StringPair msg) {
        Log.d(TAG, "onCallMessage: " + msg.toString());
    }

    @Override
    public void onCommandResult(Context ctx, MiPushCommandMessage msg) {
        Log.d(TAG, "onCommandResult: " + msg.toString());
    }

    @Override
    public void onNotificationMessageArrived(Context ctx, MiPushMessage msg) {
        Log.d(TAG, "onNotificationMessageArrived: " + msg.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context ctx, MiPushMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked: " + msg.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context ctx, MiPushMessage msg) {
        Log.d(TAG, "onReceivePassThroughMessage: " + msg.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context ctx, MiPushCommandMessage msg) {
        Log.d(TAG, "onReceiveRegisterResult: " + msg.toString());
        // Both values stay null when the SDK supplies too few arguments. Each index has its own
        // size check, so a one-element list still yields the regId.
        String originRegId = null, appId = null;
        String command = msg.getCommand();
        List<String> commandArguments = msg.getCommandArguments();
        if (commandArguments != null && !commandArguments.isEmpty()) {
            originRegId = commandArguments.get(0);
        }
        if (commandArguments != null && commandArguments.size() > 1) {
            appId = commandArguments.get(1);
        }
        // Putting the constant first in equals keeps a null command from throwing, and a nonzero
        // result code marks a failed command. For example, command "register" with code 0 and
        // arguments ["r1","a1"] broadcasts "r1", while the same call with code 1 broadcasts
        // nothing.
        if ("register".equals(command) && msg.getResultCode() == 0L) {
            Log.d(TAG, "onReceiveRegisterResult: regId=" + originRegId);
            BroadcastSender.broadcastText(ctx, "xiaomi", originRegId);
        }
    }

    @Override
    public void onRequirePermissions(Context ctx, String[] permissions) {
        // TextUtils.join turns the array into one comma-separated string, so ["A", "B"] is logged
        // as "A,B".
        Log.d(TAG, "onRequirePermissions: " + TextUtils.join(",", permissions));
    }

}
