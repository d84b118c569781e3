/*
 * A Handler subclass whose constructors pass straight to Handler, using the current thread's
 * looper, a given looper, or a given looper with a callback; it also exposes the main looper.
 */
package app.eventbus;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MainHandler extends Handler {

    // Always the main looper, whichever looper this handler runs on
    public final Looper mainLooper = Looper.getMainLooper();

    public MainHandler() {
        super();
    }

    public MainHandler(@NonNull Looper looper) {
        super(looper);
    }

    public MainHandler(@NonNull Looper looper, @Nullable Callback callback) {
        super(looper, callback);
    }
}
