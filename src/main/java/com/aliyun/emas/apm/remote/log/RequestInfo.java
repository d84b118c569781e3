/*
 * A BaseRequest extended with an Android Context, app key, app id, device id and an extras map.
 */
package com.aliyun.emas.apm.remote.log;

import android.content.Context;

import java.util.Map;

public class RequestInfo extends BaseRequest {

    /**
     * Assigns each inherited protocol field directly from the source. A null source leaves this
     * object unchanged. The context, app and device fields and extras are never touched here.
     */
    public void copyFrom(BaseRequest src) {
        if (src != null) {
            this.replyId = src.replyId;
            this.sessionId = src.sessionId;
            this.requestId = src.requestId;
            this.opCode = src.opCode;
            this.replyCode = src.replyCode;
            this.replyMessage = src.replyMessage;
            this.timestamp = src.timestamp;
            this.signature = src.signature;
            this.body = src.body;
        }
    }

    public Context context = null;
    public String appKey = null;
    public String appId = null;
    public String deviceId = null;

    public Map extras;
}
