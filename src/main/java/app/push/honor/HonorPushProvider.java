package app.push.honor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

import app.push.token.Logger2;
import app.push.token.MetaDataUtils;
import app.push.token.PlatformChannel;

/**
 * Honor push channel. Token results are posted to the listener on the main thread; a token Honor
 * hands out later arrives through HonorPushMessageReceiver.onNewToken.
 */
public final class HonorPushProvider implements PlatformChannel {

    public static final String NAME = "honor";
    public static final String TAG = "HonorPushProvider";

    public static final HonorPushProvider INSTANCE = new HonorPushProvider();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDisplayName() {
        return "荣耀推送";
    }

    @Override
    public boolean isSupported(Context context) {
        return HonorPushClient.getInstance().checkSupportHonorPush(context);
    }

    @Override
    public boolean isConfigured(Context context) {
        return !TextUtils.isEmpty(MetaDataUtils.getMetaDataString(context, "com.hihonor.push.app_id"));
    }

    @Override
    public synchronized boolean setEnabled(Context context, boolean enable) {
        try {
            HonorPushClient.getInstance().init(context, enable);
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /** Turns notification-centre push off. */
    @Override
    public void init(Context context) {
        HonorPushClient.getInstance().turnOffNotificationCenterPush(new StateCallback("turnOff"));
    }

    /** Turns notification-centre push on. */
    @Override
    public void release(Context context) {
        HonorPushClient.getInstance().turnOnNotificationCenterPush(new StateCallback("turnOn"));
    }

    @Override
    public void setListener(Context context, Logger2 listener) {
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String token) {
                mainHandler.post(() -> listener.log(NAME, token));
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                mainHandler.post(() -> listener.logWithCode(NAME, errorCode, new Exception(errorCode + ": " + errorString)));
            }
        });
    }

    /**
     * Only logs the result of turning push on or off.
     */
    public static final class StateCallback implements HonorPushCallback<Void> {
        public final String action;

        public StateCallback(String action) {
            this.action = action;
        }

        @Override
        public void onSuccess(Void result) {
            Log.d(TAG, action + ": success");
        }

        @Override
        public void onFailure(int errorCode, String errorString) {
            Log.w(TAG, action + ": code=" + errorCode + ", error=" + errorString);
        }
    }
}
