/*
 * Connects vivo push to the app's PlatformChannel abstraction through the SDK's PushClient, using
 * one shared instance. setEnabled initializes the client with the privacy statement agreed.
 * setListener asks for the registration id and hands the result to VivoQueryListener, which posts
 * it through this class's main-thread handler. isConfigured checks the manifest meta-data for both
 * an app id and an API key.
 */
package app.push.vivo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.util.VivoPushException;

import app.push.token.Logger2;
import app.push.token.MetaDataUtils;
import app.push.token.PlatformChannel;

public final class VivoPushProvider implements PlatformChannel {

    public final static VivoPushProvider instance = new VivoPushProvider();

    /**
     * Main-looper handler used by VivoQueryListener so SDK results reach the Logger2 on the main
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public String getName() {
        return "vivo";
    }

    @Override
    public String getDisplayName() {
        return "vivo 推送";
    }

    @Override
    public void setListener(Context context, Logger2 listener) {
        // The query is asynchronous; the token or failure code arrives later in VivoQueryListener.
        PushClient.getInstance(context).getRegId(new VivoQueryListener(this, listener));
    }

    @Override
    public synchronized boolean setEnabled(Context context, boolean enable) {

        try {
            PushConfig config = new PushConfig.Builder()
                    .agreePrivacyStatement(true)
                    .build();

            PushClient client = PushClient.getInstance(context);
            client.initialize(config);
            return true;
        } catch (VivoPushException e) {
            Log.w("VivoPushProvider", e);
            return false;
        } catch (Exception e) {
            Log.e("VivoPushProvider", "vivo push init failed", e);
            return false;
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return PushClient.getInstance(context).isSupport();
    }

    @Override
    public void init(Context context) {
        // The state code from the SDK is only logged at debug level, not returned.
        PushClient.getInstance(context).turnOffPush(state -> Log.d("VivoPushProvider", "onStateChanged: state=" + state));
    }

    @Override
    public void release(Context context) {
        PushClient.getInstance(context).turnOnPush(state -> Log.d("VivoPushProvider", "onStateChanged: state=" + state));
    }

    @Override
    public boolean isConfigured(Context context) {

        // Stays 0 when the package is not found or has no meta-data, which makes the check below
        // fail.
        int appId = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The app id is read as an int from meta-data, defaulting to 0 when the key is absent.
            appId = ai.metaData != null ? ai.metaData.getInt("com.vivo.push.app_id", 0) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("MetaDataUtils", e);
        }

        String apiKey = MetaDataUtils.getMetaDataString(context, "com.vivo.push.api_key");

        // Both values are required: for example, an app id of 0 returns false even if the API key
        // is set.
        return appId != 0 && !TextUtils.isEmpty(apiKey);
    }

}
