package app.push.core;

/**
 * The push-token result broadcast: the channels send it (BroadcastSender), PushInitializer's
 * PushMessageReceiver2 receives it. One action, one set of extra names for both sides.
 */
public final class BroadcastActions {

    /**
     * Sent only to this app's own package.
     */
    public static final String ACTION = "com.fenmedex.sdk.push.action.PUSH_TOKEN_RESULT";

    /**
     * 0 for success, else the channel's error code.
     */
    public static final String EXTRA_CODE = "code";

    /**
     * The channel (provider id) the result comes from: "xiaomi", "huawei", "oppo", ...
     */
    public static final String EXTRA_TYPE = "type";

    /**
     * The error text of a failure.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * The push token of a success.
     */
    public static final String EXTRA_DATA = "data";

    private BroadcastActions() {
    }
}
