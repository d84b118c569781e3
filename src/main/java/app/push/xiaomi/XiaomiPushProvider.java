package app.push.xiaomi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import app.push.token.Logger2;
import app.push.token.MetaDataUtils;
import app.push.token.PlatformChannel;

/**
 * Xiaomi push channel. registerPush answers through XiaomiPushMessageReceiver, which broadcasts
 * the reg id; setListener passes on a reg id that is already there.
 */
public final class XiaomiPushProvider implements PlatformChannel {

    public static final String NAME = "xiaomi";
    public static final String TAG = "XiaomiPushProvider";

    public static final XiaomiPushProvider INSTANCE = new XiaomiPushProvider();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDisplayName() {
        return "小米推送";
    }

    @Override
    public boolean isSupported(Context context) {
        return MiPushClient.shouldUseMIUIPush(context);
    }

    @Override
    public boolean isConfigured(Context context) {
        String appId = MetaDataUtils.getMetaDataString(context, "PUSH_XIAOMI_APP_ID");
        String appKey = MetaDataUtils.getMetaDataString(context, "PUSH_XIAOMI_APP_KEY");
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    /**
     * Registers with the app id and key read from meta-data; enable is not used.
     */
    @Override
    public synchronized boolean setEnabled(Context context, boolean enable) {
        try {
            String appId = MetaDataUtils.getMetaDataString(context, "PUSH_XIAOMI_APP_ID");
            String appKey = MetaDataUtils.getMetaDataString(context, "PUSH_XIAOMI_APP_KEY");
            MiPushClient.registerPush(context, appId, appKey);
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /** Turns push off. */
    @Override
    public void init(Context context) {
        MiPushClient.disablePush(context);
    }

    /** Turns push on. */
    @Override
    public void release(Context context) {
        MiPushClient.enablePush(context);
    }

    @Override
    public void setListener(Context context, Logger2 listener) {
        String regId = MiPushClient.getRegId(context);
        if (!TextUtils.isEmpty(regId)) {
            mainHandler.post(() -> listener.log(NAME, regId));
        }
    }
}
