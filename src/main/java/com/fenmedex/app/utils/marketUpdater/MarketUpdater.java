/*
 * Checks a remote market.json for a newer build and points the user to an app market to install
 * it. checkUpdate starts a worker thread that fetches and parses the JSON, then posts the result
 * to the main looper. There, handleUpdateInfo filters it by package, version code, device SDK and
 * a daily throttle. It then picks the first channel, in a fixed order, that is both enabled and
 * available, and shows an update dialog whose button launches that channel. The dialog is cached
 * in a field, and any network or parse failure is only logged.
 */
package com.fenmedex.app.utils.marketUpdater;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenmedex.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketUpdater {

    public static final Logger LOG = LoggerFactory.getLogger(MarketUpdater.class);

    /**
     * Used to hop from the worker thread back to the main thread before any dialog or lifecycle
     * work.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final String packageName;
    public final int sdkVersion;
    /**
     * Fixed local version code: a remote build is offered only if its versionCode is strictly
     * greater than this.
     */
    public final int appVersionCode;

    /**
     * Null when the base URL cannot be turned into a URL, in which case checkUpdate does nothing.
     */
    public final String marketUrl;
    /**
     * Created on the first prompt and reused afterwards, even if later calls pass different update
     * info or actions.
     */
    public AlertDialog dialog;

    public MarketUpdater(Context context) {
        this(context, context.getString(R.string.market_updater_base_url));
    }

    public MarketUpdater(Context context, String baseUrl) {
        packageName = context.getPackageName();
        sdkVersion = Build.VERSION.SDK_INT;
        appVersionCode = 40000016;
        marketUrl = buildMarketJsonUrl(baseUrl, packageName);
        if (marketUrl == null) {
            LOG.error("url 错误，baseUrl={}", baseUrl);
        }
    }

    public void checkUpdate(AppCompatActivity activity) {

        if (marketUrl == null) {
            return;
        }

        // Network I/O must stay off the main thread, so each call starts a new thread for the
        // fetch.
        new Thread(() -> checkUpdateInBackground(activity)).start();
    }

    public final String buildMarketJsonUrl(String baseUrl, String packageName) {
        try {
            // Appends the package name and market.json as two encoded path segments. For example,
            // base path /updates and package a.b give /updates/a.b/market.json. Any failure while
            // parsing or building yields null.
            return Uri.parse(baseUrl).buildUpon().appendPath(packageName).appendPath("market.json").toString();
        } catch (Exception ignore) {
            return null;
        }
    }

    public static String httpGet(String url) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("GET");
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);

        int rc = con.getResponseCode();
        // Only 2xx and 3xx codes pass; for example, 404 throws with the message "HTTP GET
        // responseCode=404".
        if (rc < 200 || rc >= 400) {
            throw new Exception("HTTP GET responseCode=" + rc);
        }

        try (
                InputStream is = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))
        ) {
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so a multi-line body is joined into one line, which JSON
            // parsing tolerates outside string values.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        }
    }


    public final AlertDialog createUpdateDialog(AppCompatActivity activity, UpdateInfo updateInfo, Runnable runnable) {
        String versionName = updateInfo.versionName;
        String updateContent = updateInfo.updateContent;
        // Blank or missing release notes are replaced with a default message.
        if (TextUtils.isEmpty(updateContent)) {
            updateContent = "修复已知问题，请及时更新";
        }

        // The dialog is not cancelable, so back presses and outside taps do not close it. A forced
        // update passes null negative text, so only the update button is offered. Tapping it runs
        // the launch action and dismisses the dialog.
        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("发现新版本")
                .setMessage(MessageFormat.format("版本号：{0}\r\n\r\n{1}", versionName, updateContent))
                .setPositiveButton("前往更新", (di, i) -> runnable.run())
                .setNegativeButton(updateInfo.forceUpdate ? null : "以后再说", null)
                .create();
    }

    public final void showDialogSafely(Dialog dialog) {
        try {
            LOG.info("显示升级提示弹窗");
            // show can throw when the activity's window is gone, so failures are logged instead of
            // crashing the app.
            dialog.show();
        } catch (Exception e) {
            LOG.warn("显示更新弹窗失败: {}", e.toString());
        }
    }

    public final void showUpdatePrompt(AppCompatActivity activity, UpdateInfo updateInfo, Runnable runnable) {
        if (dialog == null) {
            dialog = createUpdateDialog(activity, updateInfo, runnable);
        }

        if (!updateInfo.forceUpdate) {
            showDialogSafely(dialog);
        } else {
            // 强制更新：每次界面回到前台都重新弹出
            activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onStart(LifecycleOwner owner) {
                    // addObserver catches a new observer up to the current state, so an already
                    // started activity shows the dialog at once. The isShowing check skips a
                    // redundant show.
                    if (!dialog.isShowing()) {
                        showDialogSafely(dialog);
                    }
                }
            });
        }
    }

    public final void handleUpdateInfo(AppCompatActivity activity, UpdateInfo updateInfo) {

        // A missing applicationId parses as an empty string, never matches, and so drops the
        // update.
        if (!updateInfo.applicationId.equals(packageName)) {
            LOG.warn("包名不匹配, applicationId={}", updateInfo.applicationId);
            return;
        }

        // For example, a remote value of 40000017 proceeds, while an equal or missing (0)
        // versionCode stops here.
        if (updateInfo.versionCode <= appVersionCode) {
            LOG.info("没有新版本, versionCode={}", updateInfo.versionCode);
            return;
        }

        // A missing minSdkVersion parses as 0 and passes on any device.
        if (updateInfo.minSdkVersion > sdkVersion) {
            LOG.info("API版本不满足，minSdkVersion={}", updateInfo.minSdkVersion);
            return;
        }

        // Optional updates are throttled to one prompt attempt per 24 hours (86,400,000 ms), using
        // a timestamp in private preferences named after the runtime class. Forced updates skip
        // the throttle and never touch the stamp.
        if (!updateInfo.forceUpdate) {
            final String PREF_NAME = getClass().getSimpleName();
            final String KEY_LAST_CHECK_AT = "last_check_at";
            final long CHECK_INTERVAL_MILLIS = 24 * 60 * 60 * 1000L;
            SharedPreferences prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            long lastCheckAt = prefs.getLong(KEY_LAST_CHECK_AT, 0);
            if (System.currentTimeMillis() - lastCheckAt < CHECK_INTERVAL_MILLIS) {
                LOG.info("检查更新间隔时间过短，已跳过");
                return;
            }
            // The stamp is written before a channel is chosen, so a day is used up even if no
            // market matches below or the dialog fails to show.
            prefs.edit().putLong(KEY_LAST_CHECK_AT, System.currentTimeMillis()).apply();
        }

        // 荣耀应用市场
        if (updateInfo.honor) {
            // Channels are tried in a fixed order. The first one that is both flagged in the JSON
            // and available on the device wins, and the return prevents a second prompt.
            HonorMarketLauncher launcher = new HonorMarketLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchHonorMarket(launcher, activity));
                return;
            }
        }

        // 华为应用市场
        if (updateInfo.huawei) {
            HuaweiMarketLauncher launcher = new HuaweiMarketLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchHuaweiMarket(launcher, activity));
                return;
            }
        }

        // 小米应用商店
        if (updateInfo.xiaomi) {
            XiaomiMarketLauncher launcher = new XiaomiMarketLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchXiaomiMarket(launcher, activity));
                return;
            }
        }

        // OPPO应用商店
        if (updateInfo.oppo) {
            OppoMarketLauncher launcher = new OppoMarketLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchOppoMarket(launcher, activity));
                return;
            }
        }

        // VIVO应用商店
        if (updateInfo.vivo) {
            VivoMarketLauncher launcher = new VivoMarketLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchVivoMarket(launcher, activity));
                return;
            }
        }

        // 腾讯应用宝
        if (updateInfo.tencent) {
            TencentMarketLauncher launcher = new TencentMarketLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchTencentMarket(launcher, activity));
                return;
            }
        }

        // Google Play
        if (updateInfo.google) {
            GooglePlayLauncher launcher = new GooglePlayLauncher();
            if (launcher.isAvailable(activity)) {
                showUpdatePrompt(activity, updateInfo, () -> launchGooglePlay(launcher, activity));
                return;
            }
        }

        // 通过 link 跳转
        if (!TextUtils.isEmpty(updateInfo.link)) {
            DeepLinkLauncher launcher = new DeepLinkLauncher();
            if (launcher.isAvailable(activity)) {
                // This channel receives the link itself rather than the package name.
                showUpdatePrompt(activity, updateInfo, () -> launcher.launch(activity, updateInfo.link));
                return;
            }
        }

        // Reached when no flagged channel is available and no link is given, so no prompt is
        // shown.
        LOG.warn("没有找到匹配的应用市场");
    }

    public final void launchHonorMarket(HonorMarketLauncher launcher, AppCompatActivity activity) {
        // Passes this app's own package name. The boolean result is discarded, so a failed launch
        // leaves only the launcher's log line.
        launcher.launch(activity, packageName);
    }

    public final void launchHuaweiMarket(HuaweiMarketLauncher launcher, AppCompatActivity activity) {
        launcher.launch(activity, packageName);
    }

    public final void launchXiaomiMarket(XiaomiMarketLauncher launcher, AppCompatActivity activity) {
        launcher.launch(activity, packageName);
    }

    public final void launchOppoMarket(OppoMarketLauncher launcher, AppCompatActivity activity) {
        launcher.launch(activity, packageName);
    }

    public final void launchVivoMarket(VivoMarketLauncher launcher, AppCompatActivity activity) {
        launcher.launch(activity, packageName);
    }

    public final void launchTencentMarket(TencentMarketLauncher launcher, AppCompatActivity activity) {
        launcher.launch(activity, packageName);
    }

    public final void launchGooglePlay(GooglePlayLauncher launcher, AppCompatActivity activity) {
        launcher.launch(activity, packageName);
    }

    public final void dispatchUpdateInfo(AppCompatActivity activity, UpdateInfo updateInfo) {
        // Runs on the main thread via mainHandler, which the dialog and the lifecycle observer
        // need.
        handleUpdateInfo(activity, updateInfo);
    }

    public final void checkUpdateInBackground(AppCompatActivity activity) {
        try {

            LOG.info("正在检查更新, url={}", marketUrl);
            String responseJson = httpGet(marketUrl);
            UpdateInfo updateInfo = parseUpdateInfo(responseJson);
            // Only the parsed object crosses threads. The success log is written after posting, so
            // it may appear before the prompt.
            mainHandler.post(() -> dispatchUpdateInfo(activity, updateInfo));
            LOG.info("检查更新结果：{}", responseJson);

        } catch (Exception e) {
            // Network errors, rejected status codes and invalid JSON all end here, with no retry.
            LOG.warn("检查更新失败：{}", e.toString());
        }
    }

    public final UpdateInfo parseUpdateInfo(String json) throws JSONException {
        // Malformed JSON throws JSONException. Missing keys fall back to empty strings, 0 and
        // false through the opt getters, and the key isForce fills forceUpdate.
        JSONObject o = new JSONObject(json);
        UpdateInfo info = new UpdateInfo();
        info.applicationId = o.optString("applicationId");
        info.versionName = o.optString("versionName");
        info.versionCode = o.optInt("versionCode");
        info.minSdkVersion = o.optInt("minSdkVersion");
        info.forceUpdate = o.optBoolean("isForce");
        info.updateContent = o.optString("updateContent");
        info.link = o.optString("link");
        info.honor = o.optBoolean("honor");
        info.huawei = o.optBoolean("huawei");
        info.xiaomi = o.optBoolean("xiaomi");
        info.oppo = o.optBoolean("oppo");
        info.vivo = o.optBoolean("vivo");
        info.tencent = o.optBoolean("tencent");
        info.google = o.optBoolean("google");
        return info;
    }

    /**
     * Holds one parsed market.json, where each boolean flag marks a market that carries the build.
     */
    public static class UpdateInfo {
        public String applicationId;
        public String versionName;
        public int versionCode;
        public int minSdkVersion;
        public boolean forceUpdate;

        public String updateContent;
        public String link;

        public boolean honor;
        public boolean huawei;
        public boolean xiaomi;
        public boolean oppo;
        public boolean vivo;
        public boolean tencent;
        public boolean google;
    }

}
