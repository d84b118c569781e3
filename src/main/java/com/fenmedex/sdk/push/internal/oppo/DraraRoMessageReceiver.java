/*
 * Receives HeyTap push data messages through DataMessageCallbackService and only logs each one via
 * its toString; nothing is passed on.
 */
package com.fenmedex.sdk.push.internal.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class DraraRoMessageReceiver extends DataMessageCallbackService {

    private static final String TAG = "DraraRoMessageReceiver";

    @Override
    public final void processMessage(Context context, DataMessage dataMessage) {
        Log.d(TAG, "processMessage: message=" + dataMessage.toString());
    }
}
