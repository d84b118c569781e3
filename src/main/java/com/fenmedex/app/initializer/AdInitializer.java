/*
 * Holds the app's ad settings and installs a filter on activity starts. Local switches, counters
 * and timestamps live in the private "ad_preferences" file, with apply writes. Remote values are
 * read from AGConnectConfig on every call, and JSON values are parsed again each time through
 * JsonHelper. Each self-hosted interstitial getter passes two gates: the local switch, then a
 * remote config that is enabled and has a non-empty image. It returns 0 or "" when either gate
 * fails, and the many alias methods only delegate to these getters. create stamps the first init
 * time once, starts AdSwitchChecker and swaps in InstrumentationProxy.
 */
package com.fenmedex.app.initializer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.startup.Initializer;

import app.util.JsonHelper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ad.AdSwitchChecker;

import org.json.JSONArray;

/**
 * This component is started through DelayInitializer's initializeComponent call.
 */
@SuppressLint("EnsureInitializerMetadata")
public class AdInitializer implements Initializer<Void> {

    public static final Logger logger = LoggerFactory.getLogger(AdInitializer.class);

    /**
     * Returns the stored plan text, or "" when none has been saved.
     */
    public static String getAdPlan(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getString("ad_plan", "");
    }

    public static void setAdPlan(Context context, String adPlan) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putString("ad_plan", adPlan).apply();
    }

    /**
     * Holds the epoch millis of the first create and reads 0 until then. With 0, the elapsed time
     * counts from 1970, so any grace window is already over.
     */
    public static long getAdInitTimeMillis(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getLong("ad_init_time_millis", 0);
    }

    public static void setAdInitTimeMillis(Context context, long adInitTimeMillis) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putLong("ad_init_time_millis", adInitTimeMillis).apply();
    }

    /**
     * The remote value is in seconds and is read fresh on each call.
     */
    public static long getNewUserGraceSeconds() {
        return AGConnectConfig.getInstance().getValueAsLong("ad_new_user_grace_seconds");
    }

    /**
     * Example: init at 1,000,000 ms and now 1,090,500 ms give 90 s by integer division. With a 120
     * s grace this returns true; with 90 s it returns false, because the test is strict.
     */
    public static boolean isInNewUserGrace(Context context) {
        long elapsedSeconds = (System.currentTimeMillis() - getAdInitTimeMillis(context)) / 1000;
        return elapsedSeconds < getNewUserGraceSeconds();
    }

    /**
     * These local switches all default to false, so each feature stays off until a caller stores
     * true. apply updates the in-memory value at once and writes to disk in the background.
     */
    public static boolean isAdSubEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("ad_sub_enabled", false);
    }

    public static void setAdSubEnabled(Context context, boolean adSubEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("ad_sub_enabled", adSubEnabled).apply();
    }

    public static boolean isSplashAdColdEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("splash_ad_cold_enabled", false);
    }

    public static void setSplashAdColdEnabled(Context context, boolean splashAdColdEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("splash_ad_cold_enabled", splashAdColdEnabled).apply();
    }

    public static boolean isSplashAdHotEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("splash_ad_hot_enabled", false);
    }

    public static void setSplashAdHotEnabled(Context context, boolean splashAdHotEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("splash_ad_hot_enabled", splashAdHotEnabled).apply();
    }

    public static boolean isVplusAdEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("vplus_ad_enabled", false);
    }

    public static void setVplusAdEnabled(Context context, boolean vplusAdEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("vplus_ad_enabled", vplusAdEnabled).apply();
    }

    public static boolean isSelfHostAdBannerEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("self_host_ad_banner_enabled", false);
    }

    public static void setSelfHostAdBannerEnabled(Context context, boolean selfHostAdBannerEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("self_host_ad_banner_enabled", selfHostAdBannerEnabled).apply();
    }

    /**
     * This parses the remote banner list on every call, so it costs as much as getSelfHostBanners.
     */
    public static boolean isBannerListEmpty() {
        return getSelfHostBanners().isEmpty();
    }

    public static List<JsonNode> getSelfHostBanners() {

        try {
            // elements() walks an array's items, or an object's values. A parse error falls to the
            // catch, which logs it and returns an empty list, so callers see no banners.
            JsonNode jsonNode = JsonHelper.readTree(AGConnectConfig.getInstance().getValueAsString("self_host_ad_banners_home"));

            List<JsonNode> list = new ArrayList<>();
            jsonNode.elements().forEachRemaining(list::add);
            // Keeps only items whose enabled is true and whose image is non-empty; a missing field
            // reads as false or "". Example:
            // [{enabled:true,image:a},{enabled:false,image:b},{enabled:true}] keeps just the first
            // item.
            List<JsonNode> images = list.stream()
                    .filter(it -> it.path("enabled").asBoolean(false)
                            && !TextUtils.isEmpty(it.path("image").asText()))
                    .collect(Collectors.toList());
            return images;
        } catch (JsonProcessingException e) {
            logger.error(e.getLocalizedMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The rotation interval is read fresh from remote config on each call, and no local default is
     * applied here.
     */
    public static long getBannerRotateInterval() {
        return AGConnectConfig.getInstance().getValueAsLong("self_host_ad_banners_rotate_interval");
    }

    /**
     * This local switch is the first gate for every realtime getter and defaults to false.
     */
    public static boolean isSelfHostInterstitialEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("self_host_ad_interstitial_enabled", false);
    }

    /**
     * The config is invalid unless the remote JSON has enabled true and a non-empty image. A
     * config that failed to parse becomes an empty object and so counts as invalid.
     */
    public static boolean isInterstitialRealtimeInvalid() {
        JsonNode jsonNode = getInterstitialRealtimeConfig();

        boolean enabled = jsonNode.path("enabled").asBoolean(false);
        String image = jsonNode.path("image").asText();
        return !enabled || TextUtils.isEmpty(image);
    }

    /**
     * Example: switch on and config {enabled:true,image:x,interval_seconds:300} give 300. A
     * missing interval_seconds gives 0 through asInt on a missing node, the same result as a
     * failed gate.
     */
    public static int getInterstitialRealtimeIntervalSeconds(Context context) {

        if (!isSelfHostInterstitialEnabled(context)) {
            return 0;
        }
        if (isInterstitialRealtimeInvalid()) {
            return 0;
        }

        // The remote string is parsed again here, for the second time in this call.
        JsonNode jsonNode = getInterstitialRealtimeConfig();
        return jsonNode.path("interval_seconds").asInt();
    }

    /**
     * Returns "" when either gate fails, so callers can test for an empty image to skip the ad.
     */
    public static String getInterstitialRealtimeImage(Context context) {

        if (!isSelfHostInterstitialEnabled(context)) {
            return "";
        }
        if (isInterstitialRealtimeInvalid()) {
            return "";
        }

        JsonNode jsonNode = getInterstitialRealtimeConfig();
        return jsonNode.path("image").asText();
    }

    /**
     * Returns the click target from the same config. It is "" when a gate fails or uri is absent.
     */
    public static String getInterstitialRealtimeUri(Context context) {

        if (!isSelfHostInterstitialEnabled(context)) {
            return "";
        }
        if (isInterstitialRealtimeInvalid()) {
            return "";
        }

        JsonNode jsonNode = getInterstitialRealtimeConfig();
        return jsonNode.path("uri").asText();
    }

    /**
     * Returns grace_seconds from the realtime config, or 0 when a gate fails or the field is
     * missing.
     */
    public static int getInterstitialRealtimeGraceSeconds(Context context) {

        if (!isSelfHostInterstitialEnabled(context)) {
            return 0;
        }
        if (isInterstitialRealtimeInvalid()) {
            return 0;
        }

        JsonNode jsonNode = getInterstitialRealtimeConfig();
        return jsonNode.path("grace_seconds").asInt();
    }

    /**
     * On a parse error an empty ObjectNode is returned instead of null. path() lookups on it then
     * give missing nodes, so callers need no null checks.
     */
    public static JsonNode getInterstitialRealtimeConfig() {
        JsonNode jsonNode;
        try {
            jsonNode = JsonHelper.readTree(AGConnectConfig.getInstance().getValueAsString("self_host_ad_interstitial_realtime"));
        } catch (JsonProcessingException e) {
            logger.error(e.getLocalizedMessage());
            jsonNode = JsonHelper.createObjectNode();
        }
        return jsonNode;
    }

    public static void setSelfHostAdInterstitialEnabled(Context context, boolean selfHostAdInterstitialEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("self_host_ad_interstitial_enabled", selfHostAdInterstitialEnabled).apply();
    }

    /**
     * This value is shared by the realtime and 4G aliases below and is 0 until first stored.
     */
    public static long getSelfInterstitialRealtimeAdLastShowAt(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getLong("self_interstitial_realtime_ad_last_show_at", 0);
    }

    public static void setSelfInterstitialRealtimeAdLastShowAt(Context context, long selfInterstitialRealtimeAdLastShowAt) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putLong("self_interstitial_realtime_ad_last_show_at", selfInterstitialRealtimeAdLastShowAt).apply();
    }


    /**
     * The local switch for the 4G variant defaults to false and is separate from the realtime
     * switch.
     */
    public static boolean isSelfHostInterstitial4gEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("self_host_ad_interstitial_4g_enabled", false);
    }

    public static void setSelfHostAdInterstitial4gEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("self_host_ad_interstitial_4g_enabled", enabled).apply();
    }

    /**
     * Applies the same validity rule as the realtime config, this time to the
     * self_host_ad_interstitial_realtime_4g key.
     */
    public static boolean isInterstitial4gInvalid() {
        JsonNode jsonNode = getInterstitial4gConfig();

        boolean enabled = jsonNode.path("enabled").asBoolean(false);
        String image = jsonNode.path("image").asText();
        return !enabled || TextUtils.isEmpty(image);
    }

    /**
     * Uses the same empty-object fallback on a parse error as the realtime config.
     */
    public static JsonNode getInterstitial4gConfig() {
        JsonNode jsonNode;
        try {
            jsonNode = JsonHelper.readTree(AGConnectConfig.getInstance().getValueAsString("self_host_ad_interstitial_realtime_4g"));
        } catch (JsonProcessingException e) {
            logger.error(e.getLocalizedMessage());
            jsonNode = JsonHelper.createObjectNode();
        }
        return jsonNode;
    }

    /**
     * Gated like the realtime getters: the 4G switch first, then 4G config validity, with 0 when
     * either fails.
     */
    public static int getInterstitial4gIntervalSeconds(Context context) {
        if (!isSelfHostInterstitial4gEnabled(context)) {
            return 0;
        }
        if (isInterstitial4gInvalid()) {
            return 0;
        }

        JsonNode jsonNode = getInterstitial4gConfig();
        return jsonNode.path("interval_seconds").asInt();
    }

    public static int getInterstitial4gGraceSeconds(Context context) {

        if (!isSelfHostInterstitial4gEnabled(context)) {
            return 0;
        }
        if (isInterstitial4gInvalid()) {
            return 0;
        }

        JsonNode jsonNode = getInterstitial4gConfig();
        return jsonNode.path("grace_seconds").asInt();
    }

    // 距广告初始化的时间是否仍在4G插屏的宽限期内
    public static boolean isInInterstitial4gGrace(Context context) {
        long adInitTimeMillis = getAdInitTimeMillis(context);
        int graceSeconds = getInterstitial4gGraceSeconds(context);
        // With the switch off or the config invalid, graceSeconds is 0 and the test is false for
        // any non-negative elapsed time. Example: init at 1,000,000 ms, now 1,030,000 ms and grace
        // 60 give 30 < 60, so it returns true.
        return (System.currentTimeMillis() - adInitTimeMillis) / 1000 < graceSeconds;
    }

    /**
     * Uses the same two 4G gates and returns "" when either fails.
     */
    public static String getInterstitial4gUri(Context context) {
        if (!isSelfHostInterstitial4gEnabled(context)) {
            return "";
        }
        if (isInterstitial4gInvalid()) {
            return "";
        }

        JsonNode jsonNode = getInterstitial4gConfig();
        return jsonNode.path("uri").asText();
    }

    /**
     * Uses the same two 4G gates and returns "" when either fails or image is absent.
     */
    public static String getInterstitial4gImage(Context context) {
        if (!isSelfHostInterstitial4gEnabled(context)) {
            return "";
        }
        if (isInterstitial4gInvalid()) {
            return "";
        }

        JsonNode jsonNode = getInterstitial4gConfig();
        return jsonNode.path("image").asText();
    }

    // The live screens' names for the realtime interstitial and its 4G variant (the "flow",
    // "traffic" and "cellular" ad of 4G cameras). Both share the one last-shown time.

    public static long getLastAdShownAt(Context context) {
        return getSelfInterstitialRealtimeAdLastShowAt(context);
    }

    public static long getLastAdShownTime(Context context) {
        return getSelfInterstitialRealtimeAdLastShowAt(context);
    }

    public static long getLastAdTime(Context context) {
        return getSelfInterstitialRealtimeAdLastShowAt(context);
    }

    public static void setLastAdShownAt(Context context, long millis) {
        setSelfInterstitialRealtimeAdLastShowAt(context, millis);
    }

    public static void setLastAdShownTime(Context context, long millis) {
        setSelfInterstitialRealtimeAdLastShowAt(context, millis);
    }

    public static void setLastAdTime(Context context, long millis) {
        setSelfInterstitialRealtimeAdLastShowAt(context, millis);
    }

    /**
     * isAdEnabled and isSelfHostedAdEnabled report only the local realtime switch. The remote
     * config's validity is checked separately, by isAdUnconfigured and its aliases.
     */
    public static boolean isAdEnabled(Context context) {
        return isSelfHostInterstitialEnabled(context);
    }

    public static boolean isSelfHostedAdEnabled(Context context) {
        return isSelfHostInterstitialEnabled(context);
    }

    public static boolean isAdUnconfigured() {
        return isInterstitialRealtimeInvalid();
    }

    public static boolean isInterstitialAdUnconfigured() {
        return isInterstitialRealtimeInvalid();
    }

    public static boolean isInterstitialAdMissing() {
        return isInterstitialRealtimeInvalid();
    }

    /**
     * The silent, quiet and silence aliases all return the realtime interval_seconds, so they
     * share its gates and its 0 result.
     */
    public static int getAdSilentSeconds(Context context) {
        return getInterstitialRealtimeIntervalSeconds(context);
    }

    public static int getInterstitialSilentSeconds(Context context) {
        return getInterstitialRealtimeIntervalSeconds(context);
    }

    public static int getInterstitialQuietSeconds(Context context) {
        return getInterstitialRealtimeIntervalSeconds(context);
    }

    public static int getInterstitialAdSilentSeconds(Context context) {
        return getInterstitialRealtimeIntervalSeconds(context);
    }

    public static int getInterstitialAdSilenceSeconds(Context context) {
        return getInterstitialRealtimeIntervalSeconds(context);
    }

    public static int getAdGraceSeconds(Context context) {
        return getInterstitialRealtimeGraceSeconds(context);
    }

    public static int getInterstitialGraceSeconds(Context context) {
        return getInterstitialRealtimeGraceSeconds(context);
    }

    public static int getInterstitialAdGraceSeconds(Context context) {
        return getInterstitialRealtimeGraceSeconds(context);
    }

    /**
     * The image and link aliases return the realtime image or uri, and "" when a gate fails.
     */
    public static String getAdImageUrl(Context context) {
        return getInterstitialRealtimeImage(context);
    }

    public static String getInterstitialImageUrl(Context context) {
        return getInterstitialRealtimeImage(context);
    }

    public static String getInterstitialAdImageUrl(Context context) {
        return getInterstitialRealtimeImage(context);
    }

    public static String getInterstitialAdImage(Context context) {
        return getInterstitialRealtimeImage(context);
    }

    public static String getAdLink(Context context) {
        return getInterstitialRealtimeUri(context);
    }

    public static String getAdTargetUrl(Context context) {
        return getInterstitialRealtimeUri(context);
    }

    public static String getInterstitialLinkUrl(Context context) {
        return getInterstitialRealtimeUri(context);
    }

    public static String getInterstitialAdLink(Context context) {
        return getInterstitialRealtimeUri(context);
    }

    public static String getInterstitialAdClickUrl(Context context) {
        return getInterstitialRealtimeUri(context);
    }

    /**
     * The flow, traffic and cellular switches all read the single 4G switch.
     */
    public static boolean isInterstitial4gEnabled(Context context) {
        return isSelfHostInterstitial4gEnabled(context);
    }

    public static boolean isFlowAdEnabled(Context context) {
        return isSelfHostInterstitial4gEnabled(context);
    }

    public static boolean isTrafficAdEnabled(Context context) {
        return isSelfHostInterstitial4gEnabled(context);
    }

    public static boolean isSelfHostedTrafficAdEnabled(Context context) {
        return isSelfHostInterstitial4gEnabled(context);
    }

    public static boolean isCellularAdEnabled(Context context) {
        return isSelfHostInterstitial4gEnabled(context);
    }

    public static boolean isFlowAdUnconfigured() {
        return isInterstitial4gInvalid();
    }

    public static boolean isTrafficAdUnconfigured() {
        return isInterstitial4gInvalid();
    }

    public static boolean isTrafficAdMissing() {
        return isInterstitial4gInvalid();
    }

    public static boolean isCellularAdUnconfigured() {
        return isInterstitial4gInvalid();
    }

    /**
     * Every grace alias here, isRealtimeInterstitialInGrace included, returns the 4G grace check
     * built on the 4G grace_seconds and the ad init time.
     */
    public static boolean isInterstitial4gInGracePeriod(Context context) {
        return isInInterstitial4gGrace(context);
    }

    public static boolean isRealtimeInterstitialInGrace(Context context) {
        return isInInterstitial4gGrace(context);
    }

    public static boolean isInFlowAdGracePeriod(Context context) {
        return isInInterstitial4gGrace(context);
    }

    public static boolean isInTrafficAdGracePeriod(Context context) {
        return isInInterstitial4gGrace(context);
    }

    public static boolean isCellularAdInGracePeriod(Context context) {
        return isInInterstitial4gGrace(context);
    }

    /**
     * These flow, traffic and cellular getters return the 4G interval, image or uri, with the same
     * two gates.
     */
    public static int getFlowAdSilentSeconds(Context context) {
        return getInterstitial4gIntervalSeconds(context);
    }

    public static int getFlowAdQuietSeconds(Context context) {
        return getInterstitial4gIntervalSeconds(context);
    }

    public static int getTrafficAdSilentSeconds(Context context) {
        return getInterstitial4gIntervalSeconds(context);
    }

    public static int getTrafficAdSilenceSeconds(Context context) {
        return getInterstitial4gIntervalSeconds(context);
    }

    public static int getCellularAdSilentSeconds(Context context) {
        return getInterstitial4gIntervalSeconds(context);
    }

    public static String getFlowAdImageUrl(Context context) {
        return getInterstitial4gImage(context);
    }

    public static String getFlowAdImage(Context context) {
        return getInterstitial4gImage(context);
    }

    public static String getTrafficAdImageUrl(Context context) {
        return getInterstitial4gImage(context);
    }

    public static String getCellularAdImageUrl(Context context) {
        return getInterstitial4gImage(context);
    }

    public static String getFlowAdLinkUrl(Context context) {
        return getInterstitial4gUri(context);
    }

    public static String getFlowAdLink(Context context) {
        return getInterstitial4gUri(context);
    }

    public static String getFlowAdTargetUrl(Context context) {
        return getInterstitial4gUri(context);
    }

    public static String getTrafficAdLink(Context context) {
        return getInterstitial4gUri(context);
    }

    public static String getCellularAdClickUrl(Context context) {
        return getInterstitial4gUri(context);
    }

    /**
     * This is the switch for the interstitial that is not self-hosted; its key is separate from
     * self_host_ad_interstitial_enabled.
     */
    public static boolean isInterstitialAdEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("interstitial_ad_enabled", false);
    }

    public static void setInterstitialAdEnabled(Context context, boolean interstitialAdEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("interstitial_ad_enabled", interstitialAdEnabled).apply();
    }

    public static boolean isNativeExpressAdEnabled(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getBoolean("native_express_ad_enabled", false);
    }

    public static void setNativeExpressAdEnabled(Context context, boolean nativeExpressAdEnabled) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putBoolean("native_express_ad_enabled", nativeExpressAdEnabled).apply();
    }

    /**
     * Defaults to 3600 s, one hour, when nothing is stored.
     */
    public static long getInterstitialAdIntervalSeconds(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getLong("interstitial_ad_interval_seconds", 3600L);
    }

    public static void setInterstitialAdIntervalSeconds(Context context, long interstitialAdIntervalSeconds) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putLong("interstitial_ad_interval_seconds", interstitialAdIntervalSeconds).apply();
    }

    /**
     * Defaults to 30 s when nothing is stored.
     */
    public static long getSplashAdHotIntervalSeconds(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getLong("splash_ad_hot_interval_seconds", 30);
    }

    public static void setSplashAdHotIntervalSeconds(Context context, long splashAdHotIntervalSeconds) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putLong("splash_ad_hot_interval_seconds", splashAdHotIntervalSeconds).apply();
    }

    /**
     * When the non-standard ad was last requested; 0 when never.
     */
    public static long getNonStandardAdTime(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getLong("nonstandard_ad_time", 0);
    }

    public static void setNonStandardAdTime(Context context, long nonStandardAdTime) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putLong("nonstandard_ad_time", nonStandardAdTime).apply();
    }

    /**
     * Requests of the non-standard ad on the day of getNonStandardAdTime.
     */
    public static int getNonStandardAdCount(Context context) {
        return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).getInt("nonstandard_ad_count", 0);
    }

    public static void setNonStandardAdCount(Context context, int nonStandardAdCount) {
        context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE).edit().putInt("nonstandard_ad_count", nonStandardAdCount).apply();
    }

    /**
     * The daily request limit of the non-standard ad, from remote config like its ad key.
     */
    public static int getNonStandardAdMaxCount() {
        // intValue keeps the low 32 bits, so a remote value above Integer.MAX_VALUE wraps; a value
        // such as 5 passes unchanged.
        return AGConnectConfig.getInstance().getValueAsLong("nonstandard_ad_max_count").intValue();
    }

    @Override
    public Void create(Context context) {

        logger.info("初始化广告SDK");

        // 设置广告初始化时间
        if (getAdInitTimeMillis(context) == 0) {
            setAdInitTimeMillis(context, System.currentTimeMillis());
        }

        // This runs after the init time is stored and before the hook is installed.
        AdSwitchChecker.getInstance().init(context);

        // Failures are logged inside the hook, so ad setup still completes without the filter.
        hookInstrumentation();

        return null;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // App Startup initializes the returned components before create runs. The list comes from
        // InitializerDependencies.dependsOn with RemoteConfigInitializer.
        return InitializerDependencies.dependsOn(RemoteConfigInitializer.class);
    }

    /**
     * Replaces the process's Instrumentation through reflection on hidden ActivityThread fields,
     * so activity starts pass through the proxy. Each call wraps whatever instrumentation is
     * current at that moment.
     */
    public static void hookInstrumentation() {
        try {
            Class<?> main = Class.forName("android.app.ActivityThread");
            Field field = main.getDeclaredField("sCurrentActivityThread");
            field.setAccessible(true);
            // The static field is read with a null receiver, which returns the current
            // ActivityThread.
            Object activity = field.get(null);
            field = main.getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            Instrumentation instrumentation = (Instrumentation) field.get(activity);
            // The original is kept as the proxy's base, so starts that are not filtered still
            // reach it.
            field.set(activity, new InstrumentationProxy(instrumentation));
        } catch (Exception e) {
            logger.warn("hook startActivity failed", e);
        }
    }

    /**
     * Only execStartActivity is forwarded to base. Other Instrumentation methods run the proxy's
     * own inherited code.
     */
    public static class InstrumentationProxy extends Instrumentation {

        /**
         * Holds the URI prefixes matched against a start intent's data URI: the defaults plus any
         * remote entries.
         */
        public final Set<String> quickAppPrefixes;

        public final Instrumentation base;

        public InstrumentationProxy(Instrumentation base) {

            // A HashSet drops remote entries that repeat a default.
            this.quickAppPrefixes = new HashSet<>(Arrays.asList(new String[]{
                    "hap://",
                    "hwfastapp://",
                    "hiapp://",
                    "hww://",
                    "fastapp://",
                    "quickapp://",
                    "brid://",
                    "oaps://",
                    "heytapbrowser://",
                    "gs://",
                    "hnquickapp://",
                    "http://hapjs.org/",
                    "https://hapjs.org/"
            }));

            this.base = base;

            // 合并远端配置
            try {
                // Remote entries are added to the defaults and never replace them. Any error, such
                // as a value that is not a JSON array, is logged and leaves only the defaults.
                String remoteConfig = AGConnectConfig.getInstance().getValueAsString("ad_quick_app_uri_prefixes");
                JSONArray jsonArray = new JSONArray(remoteConfig);
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.quickAppPrefixes.add(jsonArray.optString(i));
                }
            } catch (Exception e) {
                Log.w("InstrumentationProxy", "remoteConfig error: " + e);
            }
        }

        public final boolean isQuickAppUri(Uri uri) {
            if (uri == null) {
                return false;
            }
            String lowerCaseStr = uri.toString().toLowerCase();
            for (String prefix : this.quickAppPrefixes) {
                if (lowerCaseStr.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }

        @Keep
        public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity source,
                                                Intent intent, int requestCode, Bundle options) {
            try {
                Log.d("InstrumentationProxy", "execStartActivity() >>> who=" + who + " source=" + source + " intent=" + intent);
                Uri uri = intent.getData();
                // A match returns null without calling base, so the activity is never started and
                // the caller gets no result.
                if (isQuickAppUri(uri)) {
                    Log.w("InstrumentationProxy", "execStartActivity() >>> " + uri + " --判断为快应用");
                    return null;
                }
                Log.d("InstrumentationProxy", "execStartActivity() >>> " + uri + " --判断不是快应用");
                // The hidden base method is found by its exact parameter list. If the lookup
                // fails, or the intent is null, the catch returns null and the activity is not
                // started. A runtime error thrown by the base call is passed on to the caller.
                Class<?>[] types = {Context.class, IBinder.class, IBinder.class, Activity.class,
                        Intent.class, int.class, Bundle.class};
                Method method = Instrumentation.class.getDeclaredMethod("execStartActivity", types);
                // The call runs on base, the original instrumentation, so the normal start happens
                // there.
                return (ActivityResult) method.invoke(this.base, who, contextThread, token, source, intent,
                        requestCode, options);
            } catch (Exception e) {
                Log.w("InstrumentationProxy", "execStartActivity() >>> 报错打断：" + e);
                if (e instanceof InvocationTargetException && e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                return null;
            }
        }
    }

}
