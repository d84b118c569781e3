package com.fenmedex.sdk.push.internal.oppo;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

/**
 * Counterpart of DraraRoMessageReceiver on the compatible callback base; both only log the
 * message.
 */
public class DraraRoCompatibleMessageReceiver extends CompatibleDataMessageCallbackService {

    private static final String TAG = "DraraRoCompatibleMessageReceiver";

    @Override
    public final void processMessage(Context context, DataMessage dataMessage) {
        Log.d(TAG, "processMessage: message=" + dataMessage.toString());
    }
}
