/*
 * Receives results from the HeytapPushManager calls and broadcasts register, unregister and error
 * outcomes under the provider's NAME; status and push-time results are only logged. An error
 * always becomes code -1 with the SDK's code and message joined, so code 10 with message "x" is
 * sent as "10: x".
 */
package drararo;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import app.push.token.BroadcastSender;

/**
 * Logs the Heytap SDK results and broadcasts the register ID, its removal, or errors
 * as `(-1, "<code>: <message>")`.
 */
public final class DraraRoCallback implements ICallBackResultService {
    /**
     * The context passed to every broadcast this callback sends.
     */
    public final Context context;

    public DraraRoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        Log.d(DraraRoProvider.TAG, "onSetPushTime: responseCode=" + code + ", status=" + status);
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        Log.d(DraraRoProvider.TAG, "onGetNotificationStatus: responseCode=" + code + ", status=" + status);
    }

    @Override
    public void onRegister(int code, String registerID, String message, String appPackage) {
        Log.d(DraraRoProvider.TAG, "onRegister: responseCode=" + code + ", registerID=" + registerID);
        // Only a zero response code counts as success; any other code is logged and nothing is
        // broadcast.
        if (code == 0) BroadcastSender.broadcastText(context, DraraRoProvider.NAME, registerID);
    }

    @Override
    public void onUnRegister(int code, String message, String appPackage) {
        Log.d(DraraRoProvider.TAG, "onUnRegister: responseCode=" + code);
        // An empty text signals that the register ID was removed.
        if (code == 0) BroadcastSender.broadcastText(context, DraraRoProvider.NAME, "");
    }

    @Override
    public void onSetPushTime(int code, String pushTime) {
        Log.d(DraraRoProvider.TAG, "onSetPushTime: responseCode=" + code + ", pushTime=" + pushTime);
    }

    @Override
    public void onError(int code, String message, String taskId, String errorType) {
        Log.w(DraraRoProvider.TAG, "onError: errorCode=" + code + ", message=" + message);
        // Errors are broadcast whatever their code, unlike register and unregister results.
        BroadcastSender.broadcastIntAndText(context, DraraRoProvider.NAME, -1, code + ": " + message);
    }
}
