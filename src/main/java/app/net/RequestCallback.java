package app.net;

import com.fasterxml.jackson.databind.JsonNode;

/** The reply to one request: its data, or the error code and message. */
public interface RequestCallback {

    void onError(int code, String message);

    void onSuccess(JsonNode data);
}
