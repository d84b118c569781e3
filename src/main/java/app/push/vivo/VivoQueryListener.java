/*
 * Receives the vivo registration-id query result and passes it to a Logger2 on the main thread by
 * posting through the provider's handler. Success logs the token under "vivo", and failure logs
 * the numeric code with an Exception whose message is that code.
 */
package app.push.vivo;

import com.vivo.push.listener.IPushQueryActionListener;

import app.push.token.Logger2;

/**
 * VIVO推送令牌查询回调
 */
public final class VivoQueryListener implements IPushQueryActionListener {

    public final VivoPushProvider provider;

    public final Logger2 callback;

    public VivoQueryListener(VivoPushProvider provider, Logger2 callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(final String token) {
        provider.mainHandler.post(() -> callback.log("vivo", token));
    }

    @Override
    public final void onFail(final Integer code) {
        // String concatenation turns a null code into the message "null" instead of throwing.
        provider.mainHandler.post(() -> callback.logWithCode("vivo", code, new Exception("" + code)));
    }
}
