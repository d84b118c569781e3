package ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.user.AuthStore;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.api.UserApi;

/**
 * The ad switch of the ad layer. init (AdInitializer) fetches, off the main thread, the ad server's switch per slot
 * type and, when signed in, asks the backend whether the user has paid (user/cloud-storage/hasPurchased); the home
 * hands on its own answer after sign-in (AppHomeActivity.applyAdConfig). An ad type is disabled
 * while the switch for it is unknown or off, and for a paid user or while that answer is unknown. Both answers are
 * kept in the "ad_switch" preferences, so the next start (a cold-start splash) can decide at once.
 */
public class AdSwitchChecker {

    public static final Logger LOG = LoggerFactory.getLogger(AdSwitchChecker.class);

    private static final AdSwitchChecker INSTANCE = new AdSwitchChecker();

    public static AdSwitchChecker getInstance() {
        return INSTANCE;
    }

    public static AdController create() {
        return new AdController();
    }

    public static AdController getController() {
        return new AdController();
    }

    public static AdManager createAdManager() {
        return new AdManager();
    }

    public static NativeExpressAdProvider createNativeExpressAd() {
        return new NativeExpressAdProvider();
    }

    public static NativeAdProvider createNativeAd() {
        return new NativeAdProvider();
    }

    public static InterstitialAdProvider createInterstitialAd() {
        return new InterstitialAdProvider();
    }

    public static RewardAd createRewardAd() {
        return new RewardAd();
    }

    public static SplashAd createSplashAd() {
        return new SplashAd();
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_switch", Context.MODE_PRIVATE);
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        AdServer.EXECUTOR.execute(() -> {
            try {
                JSONObject config = AdServer.fetchConfig(app);
                prefs(app).edit().putString("slots", config.optJSONObject("slots").toString()).apply();
                LOG.info("广告开关已更新");
            } catch (Exception e) {
                LOG.warn("广告开关获取失败 {}", e.getLocalizedMessage());
            }
        });
        if (!AuthStore.getInstance().isLoggedIn()) {
            return;
        }
        UserApi.hasPurchasedCloudStorage()
                .subscribe(response -> onPurchaseAnswer(app, (JsonNode) response),
                        error -> LOG.warn("付费状态获取失败 {}", ((Throwable) error).getLocalizedMessage()));
    }

    /** A paid user (has_purchased true) gets no ads; an answer without the flag counts as unpaid. */
    public void onPurchaseAnswer(Context context, JsonNode response) {
        boolean purchased = response.path("data").path("has_purchased").asBoolean(false);
        prefs(context).edit().putString("has_purchased", String.valueOf(purchased)).apply();
    }

    public boolean isPaidOrUnknown(Context context) {
        return !"false".equals(prefs(context).getString("has_purchased", ""));
    }

    public boolean isDisabled(Context context, String type) {
        if (isPaidOrUnknown(context)) {
            return true;
        }
        try {
            JSONObject slots = new JSONObject(prefs(context).getString("slots", "{}"));
            JSONObject slot = slots.optJSONObject(type);
            return slot == null || !slot.optBoolean("enabled", false);
        } catch (Exception e) {
            return true;
        }
    }

    public boolean isSplashAdDisabled(Context context) {
        return isDisabled(context, "splash");
    }
}
