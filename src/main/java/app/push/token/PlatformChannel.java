/*
 * Contract for a single push platform channel, with init, listener, release and enable calls.
 */
package app.push.token;

import android.content.Context;
import android.os.Build;

import push.PushMessage;

public interface PlatformChannel extends PushMessage {

    void init(Context context);

    void setListener(Context context, Logger2 listener);

    void release(Context context);

    boolean setEnabled(Context context, boolean enabled);

    /**
     * A channel whose manufacturer matches Build.MANUFACTURER, ignoring case, gets
     * Integer.MAX_VALUE. Every other channel gets 0.
     */
    default int getPriority() {
        String manufacturer = getManufacturer();
        if (manufacturer.equalsIgnoreCase(Build.MANUFACTURER)) {
            return Integer.MAX_VALUE;
        }
        return 0;
    }
}
