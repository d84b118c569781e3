package drararo;

import android.os.SystemClock;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;

import java.util.concurrent.TimeoutException;

import app.push.token.Logger2;

/**
 * Polls [HeytapPushManager.getRegisterID] up to `MAX_TRIES` times, `DELAY_INTERVAL` ms apart,
 * and posts either the register ID or a timeout error to the callback on the provider's handler.
 */
public final class TokenWaiter extends Thread {
    private static final int MAX_TRIES = 100;
    private static final long DELAY_INTERVAL = 100;

    public final DraraRoProvider provider;
    public final Logger2 callback;

    public TokenWaiter(DraraRoProvider provider, Logger2 callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public void run() {
        // At most 100 polls 100 ms apart, so the timeout is reported after roughly 10 seconds plus
        // the time the calls take.
        for (int i = 0; i < MAX_TRIES; i++) {
            String registerID = HeytapPushManager.getRegisterID();
            // A null or empty ID both mean registration has not finished yet.
            if (!TextUtils.isEmpty(registerID)) {
                // Both outcomes are posted to the provider's main-looper handler, so the callback
                // never runs on this worker thread.
                provider.handler.post(() -> callback.log(DraraRoProvider.NAME, registerID));
                return;
            }
            SystemClock.sleep(DELAY_INTERVAL);
        }
        provider.handler.post(() -> callback.logWithCode(DraraRoProvider.NAME, -1,
                new TimeoutException("getPushToken timeout")));
    }
}
