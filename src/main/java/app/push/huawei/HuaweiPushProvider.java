package app.push.huawei;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import app.push.token.Logger2;
import app.push.token.MetaDataUtils;
import app.push.token.PlatformChannel;

/**
 * Huawei (HMS) push channel. The token is fetched on a worker thread (HmsInstanceId.getToken
 * blocks) and posted to the listener on the main thread; a token HMS hands out later arrives
 * through HuaweiPushMessageReceiver.onNewToken.
 */
public final class HuaweiPushProvider implements PlatformChannel {

    public static final String NAME = "huawei";
    public static final String TAG = "HuaweiPushProvider";

    public static final HuaweiPushProvider INSTANCE = new HuaweiPushProvider();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDisplayName() {
        return "华为推送";
    }

    @Override
    public boolean isSupported(Context context) {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
    }

    /**
     * The app id from the manifest meta-data, written "appid=123456" or "123456".
     */
    public String getAppId(Context context) {
        String appId = MetaDataUtils.getMetaDataString(context, "com.huawei.hms.client.appid");
        return appId.startsWith("appid=") ? appId.substring("appid=".length()) : appId;
    }

    @Override
    public boolean isConfigured(Context context) {
        return !TextUtils.isEmpty(getAppId(context));
    }

    @Override
    public synchronized boolean setEnabled(Context context, boolean enable) {
        try {
            HmsMessaging.getInstance(context).setAutoInitEnabled(enable);
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /** Turns push off. */
    @Override
    public void init(Context context) {
        HmsMessaging.getInstance(context).turnOffPush();
    }

    /** Turns push on. */
    @Override
    public void release(Context context) {
        HmsMessaging.getInstance(context).turnOnPush();
    }

    @Override
    public void setListener(Context context, Logger2 listener) {
        String appId = getAppId(context);
        new Thread(() -> {
            try {
                String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                mainHandler.post(() -> listener.log(NAME, token));
            } catch (ApiException e) {
                mainHandler.post(() -> listener.logWithCode(NAME, e.getStatusCode(), e));
            }
        }, "huawei-push-token").start();
    }
}
