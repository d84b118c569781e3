package com.fenmedex.app.utils.websocket;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import app.net.RequestCallback;
import app.util.JsonHelper;
import okhttp3.OkHttpClient;

/**
 * Request / reply over a WebSocket: each request is sent as {"id", "method", "params"}; a text
 * frame {"id", "code", "message", "data"} with the same id answers it (code 0 = success). Frames
 * without a pending id only reach the listener. When the socket closes or fails, every request
 * still pending gets an error.
 */
public class WebSocketClient2 extends WebSocketClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong nextId = new AtomicLong(1);
    private final Map<Long, RequestCallback> pending = new ConcurrentHashMap<>();

    public WebSocketClient2(String url, Duration pingInterval, OkHttpClient client) {
        super(url, pingInterval, client);
    }

    public void request(String method, ObjectNode params, RequestCallback callback) {
        long id = nextId.getAndIncrement();
        ObjectNode frame = JsonHelper.createObjectNode().put("id", id).put("method", method);
        frame.set("params", params);
        pending.put(id, callback);
        if (!send(frame.toString()) && pending.remove(id) != null) {
            callback.onError(-1, "not connected");
        }
    }

    @Override
    protected void onEnd() {
        for (Long id : pending.keySet()) {
            RequestCallback callback = pending.remove(id);
            if (callback != null) {
                mainHandler.post(() -> callback.onError(-1, "connection closed"));
            }
        }
    }

    @Override
    protected void onText(String text) {
        JsonNode reply;
        try {
            reply = JsonHelper.readTree(text);
        } catch (Exception e) {
            return;
        }
        RequestCallback callback = pending.remove(reply.path("id").asLong(-1));
        if (callback == null) {
            return;
        }
        int code = reply.path("code").asInt(0);
        mainHandler.post(() -> {
            if (code == 0) {
                callback.onSuccess(reply.path("data"));
            } else {
                callback.onError(code, reply.path("message").asText());
            }
        });
    }
}
