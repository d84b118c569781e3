/*
 * Builds the header map for an outgoing request from a BaseRequest and a ProtocolHeader, using
 * names that share the X-Rdwp- prefix. Optional values are added only when they are non-null.
 * Reply and session ids are newly generated on every call.
 */
package com.aliyun.emas.apm.remote.log;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RequestHeaders {
    public static Map buildHeaders(BaseRequest request, ProtocolHeader protocolHeader) {
        // LinkedHashMap keeps the headers in the order they are put.
        Map headers = new LinkedHashMap();
        if (protocolHeader.appKey != null) {
            headers.put(RequestHeaders.APP_KEY, protocolHeader.appKey);
        }
        if (protocolHeader.appId != null) {
            headers.put(RequestHeaders.APP_ID, protocolHeader.appId);
        }
        if (protocolHeader.deviceId != null) {
            headers.put(RequestHeaders.DEVICE_ID, protocolHeader.deviceId);
        }
        // The request id comes from the BaseRequest; every other value comes from the
        // ProtocolHeader or from IdGenerator.
        if (request.requestId != null) {
            headers.put(RequestHeaders.REQUEST_ID, request.requestId);
        }
        // Each call asks IdGenerator for new ids, so two builds for the same request differ in the
        // reply id and session id headers.
        headers.put(RequestHeaders.REPLY_ID, IdGenerator.generate());
        headers.put(RequestHeaders.SESSION_ID, IdGenerator.generate());
        // The op code is put even when it is null, unlike the other optional fields.
        headers.put(RequestHeaders.OP_CODE, protocolHeader.opCode);
        if (protocolHeader.replyCode != null) {
            headers.put(RequestHeaders.REPLY_CODE, protocolHeader.replyCode);
        }
        if (protocolHeader.replyMessage != null) {
            headers.put(RequestHeaders.REPLY_MESSAGE, protocolHeader.replyMessage);
        }
        return headers;
    }

    public RequestHeaders() {
    }

    /**
     * Every header name is this prefix plus a suffix; for example, App-Key becomes X-Rdwp-App-Key.
     */
    private static final String X_APM_HEADER = "X-Rdwp-";
    static final String APP_KEY = X_APM_HEADER + "App-Key";
    static final String APP_ID = X_APM_HEADER + "App-Id";
    static final String DEVICE_ID = X_APM_HEADER + "Device-Id";
    static final String REQUEST_ID = X_APM_HEADER + "Request-Id";
    static final String REPLY_ID = X_APM_HEADER + "Reply-Id";
    static final String SESSION_ID = X_APM_HEADER + "Session-Id";
    static final String OP_CODE = X_APM_HEADER + "Op-Code";
    static final String REPLY_CODE = X_APM_HEADER + "Reply-Code";
    static final String REPLY_MESSAGE = X_APM_HEADER + "Reply-Message";
}
