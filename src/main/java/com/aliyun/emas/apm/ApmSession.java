package com.aliyun.emas.apm;

import com.aliyun.emas.apm.util.UUIDUtils;

/** One run of the app: a new id for each process start. Sampling is decided per session. */
public class ApmSession {

    private final String sessionId;

    public ApmSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public static ApmSession create() {
        return new ApmSession(UUIDUtils.INSTANCE.getUUID());
    }

    public String getSessionId() {
        return sessionId;
    }
}
