package ad;

import android.content.Context;
import android.text.TextUtils;

import com.fenmedex.app.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The ad layer's connection to the ad server: the ad switch per slot type, ads for a slot and the event reports.
 * Where the server is comes from a setting: the system property "ads.server", else the resource ads_server_url.
 */
public final class AdServer {

    public static final Logger LOG = LoggerFactory.getLogger(AdServer.class);

    /** All ad network work runs here, off the main thread. */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ad-server");
        thread.setDaemon(true);
        return thread;
    });

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private AdServer() {
    }

    public static String baseUrl(Context context) {
        String url = System.getProperty("ads.server");
        return TextUtils.isEmpty(url) ? context.getString(R.string.ads_server_url) : url;
    }

    /** The ad switch: {"slots":{"splash":{"enabled":true},...}}. */
    public static JSONObject fetchConfig(Context context) throws IOException, JSONException {
        HttpUrl url = HttpUrl.get(baseUrl(context)).newBuilder().addPathSegments("ad/config")
                .addQueryParameter("app", context.getPackageName()).build();
        return getJson(url);
    }

    /** One ad for the slot, or null when the server has none to give. */
    public static JSONObject fetchAd(Context context, String slot, String type) throws IOException, JSONException {
        HttpUrl url = HttpUrl.get(baseUrl(context)).newBuilder().addPathSegments("ad/get")
                .addQueryParameter("app", context.getPackageName())
                .addQueryParameter("slot", slot)
                .addQueryParameter("type", type).build();
        JSONObject json = getJson(url);
        return json.optInt("code", -1) == 0 ? json.optJSONObject("ad") : null;
    }

    public static byte[] fetchCreative(String url) throws IOException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("creative " + response.code());
            }
            return response.body().bytes();
        }
    }

    /** Sends one event report (show, click, close, skip, reward) for an ad; failures are only logged. */
    public static void report(Context context, JSONObject ad, String event) {
        if (ad == null) {
            return;
        }
        Context app = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            HttpUrl url = HttpUrl.get(baseUrl(app)).newBuilder().addPathSegments("ad/event").build();
            FormBody body = new FormBody.Builder()
                    .add("event", event)
                    .add("id", ad.optString("id"))
                    .add("slot", ad.optString("slot"))
                    .add("type", ad.optString("type"))
                    .add("time", String.valueOf(System.currentTimeMillis()))
                    .build();
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                LOG.info("广告事件上报 {} {} -> {}", event, ad.optString("id"), response.code());
            } catch (IOException e) {
                LOG.warn("广告事件上报失败 {}", e.getLocalizedMessage());
            }
        });
    }

    private static JSONObject getJson(HttpUrl url) throws IOException, JSONException {
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException(url.encodedPath() + " " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }
}
