package com.fenmedex.app.utils.websocket;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A WebSocket connection to one URL over OkHttp. The listener is called on the main thread, so it
 * may touch views. The duration is the ping interval that keeps the connection alive; a null
 * client means a client of its own.
 */
public class WebSocketClient {

    public interface Listener {
        void onOpen(Response response);

        void onMessage(String message);

        void onFailure(Throwable t, Response response);

        void onClosed(int code, String reason);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final String url;
    protected final OkHttpClient okHttpClient;
    protected WebSocket webSocket;

    public WebSocketClient(String url, Duration pingInterval, OkHttpClient client) {
        this.url = url;
        this.okHttpClient = (client != null ? client.newBuilder() : new OkHttpClient.Builder())
                .pingInterval(pingInterval)
                .build();
    }

    public void connect(Listener listener) {
        webSocket = okHttpClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mainHandler.post(() -> listener.onOpen(response));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                WebSocketClient.this.onText(text);
                mainHandler.post(() -> listener.onMessage(text));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // 1005 (the server's close frame had no code) may not be sent back: answer 1000.
                webSocket.close(code == 1005 ? 1000 : code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                WebSocketClient.this.onEnd();
                mainHandler.post(() -> listener.onClosed(code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                WebSocketClient.this.onEnd();
                mainHandler.post(() -> listener.onFailure(t, response));
            }
        });
    }

    /** Called on OkHttp's thread for each text frame before the listener sees it. */
    protected void onText(String text) {
    }

    /**
     * Called on OkHttp's thread when the socket has closed or failed, before the listener hears
     * of it.
     */
    protected void onEnd() {
    }

    public boolean send(String message) {
        return webSocket != null && webSocket.send(message);
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(1000, "close");
        }
    }

    /** Frees the client's threads; the client can't connect again afterwards. */
    public void release() {
        okHttpClient.dispatcher().executorService().shutdown();
        okHttpClient.connectionPool().evictAll();
    }
}
