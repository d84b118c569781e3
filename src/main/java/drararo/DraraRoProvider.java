/*
 * Adapts HeytapPushManager to the push channel contract. The channel counts as configured when
 * both the app key and secret meta-data are non-empty, and takes top priority on the listed
 * manufacturers. setEnabled initializes and registers the SDK with a new DraraRoCallback, which
 * broadcasts the outcome. setListener starts a TokenWaiter thread that polls for the register ID
 * and posts the result through the shared main-thread handler.
 */
package drararo;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.push.token.MetaDataUtils;
import app.push.token.PlatformChannel;
import app.push.token.Logger2;

/**
 * OPPO (Heytap) push channel.
 *
 * The token is delivered by `DraraRoCallback.onRegister` after registration, and
 * `TokenWaiter` polls `HeytapPushManager.getRegisterID()` when a listener is set.
 */
public final class DraraRoProvider implements PlatformChannel {
    public static final String NAME = "oppo";
    public static final String TAG = "DraraRoProvider";

    public static final DraraRoProvider INSTANCE = new DraraRoProvider();

    /**
     * TokenWaiter posts its results through this main-looper handler, so the listener runs on the
     * main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDisplayName() {
        return "OPPO 推送";
    }

    @Override
    public boolean isConfigured(Context context) {
        String appKey = MetaDataUtils.getMetaDataString(context, "PUSH_OPPO_APP_KEY");
        String appSecret = MetaDataUtils.getMetaDataString(context, "PUSH_OPPO_APP_SECRET");
        // Both values must be non-empty; a missing key makes this false even when the secret is
        // set.
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
    }

    @Override
    public boolean isSupported(Context context) {
        return HeytapPushManager.isSupportPush(context);
    }

    @Override
    public int getPriority() {
        String brand = Build.MANUFACTURER;
        List<String> supportedBrands = CollectionsKt.listOf("oppo", "oneplus");
        // The manufacturer is lowercased before the lookup, so a listed brand in any letter case
        // yields Integer.MAX_VALUE; every other device gets 0.
        return supportedBrands.contains(brand.toLowerCase()) ? Integer.MAX_VALUE : 0;
    }

    /**
     * Initializes the Heytap SDK and registers with the app key and secret read from meta-data.
     */
    @Override
    public synchronized boolean setEnabled(Context context, boolean isEnabled) {
        // Any exception from reading meta-data, init or register is logged and reported as false.
        // True only means the calls returned, because the register ID arrives later through the
        // callback.
        try {
            String appKey = MetaDataUtils.getMetaDataString(context, "PUSH_OPPO_APP_KEY");
            String appSecret = MetaDataUtils.getMetaDataString(context, "PUSH_OPPO_APP_SECRET");
            HeytapPushManager.init(context, isEnabled);
            HeytapPushManager.register(context, appKey, appSecret, new DraraRoCallback(context));
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }
    }

    /** Pauses push delivery. */
    @Override
    public void init(Context context) {
        HeytapPushManager.pausePush();
    }

    /** Resumes push delivery. */
    @Override
    public void release(Context context) {
        HeytapPushManager.resumePush();
    }

    /** Starts a `TokenWaiter` that reports the register ID to the callback. */
    @Override
    public void setListener(Context context, Logger2 callback) {
        new TokenWaiter(this, callback).start();
    }
}
