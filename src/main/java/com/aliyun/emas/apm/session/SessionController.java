package com.aliyun.emas.apm.session;

import org.json.JSONObject;

/**
 * Keeps a part's events for the current report session; closing the session sends them.
 */
public interface SessionController {

    void persistEvent(String eventType, JSONObject event, double sampleRate);

    void closeSession();
}
