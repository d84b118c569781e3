package push;

import android.content.Context;

/**
 * What a push channel tells about itself: its name, whether the phone supports it and whether the
 * app is configured for it. PushSdkManager picks a channel by these; the push diagnostics screen
 * lists them.
 */
public interface PushMessage {

    /**
     * The provider id sent with its token ("xiaomi", "huawei", ...).
     */
    String getName();

    String getDisplayName();

    /**
     * The SDK or vendor service is present on this phone.
     */
    boolean isSupported(Context context);

    /**
     * The app carries this channel's keys (manifest meta-data or config file).
     */
    boolean isConfigured(Context context);

    /**
     * The Build.MANUFACTURER this channel belongs to; the channel's name unless it says otherwise.
     */
    default String getManufacturer() {
        return getName();
    }

    default boolean isAvailable(Context context) {
        return isSupported(context);
    }

    default boolean isEnabled(Context context) {
        return isConfigured(context);
    }
}
