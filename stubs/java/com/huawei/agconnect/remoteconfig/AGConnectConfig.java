/*
 * Stand-in for Huawei AGConnect's com.huawei.agconnect.remoteconfig.AGConnectConfig (not served
 * by any registry): only the members this app calls, written from its callers. Values come from
 * the defaults (an XML resource of <value key="..">..</value> entries, or a map) overlaid by
 * applied fetched values. A fetch asks the remote config server named by the system property
 * "agc.remoteconfig.url" (POST of the custom attributes as JSON, reply a JSON object of string
 * values); a successful fetch is also kept as "last fetched" for the next launch, and a fetch
 * within the cache interval of the previous one returns it without a request.
 */
package com.huawei.agconnect.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hmf.tasks.Task;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AGConnectConfig {

    public static final String SERVER_URL_PROPERTY = "agc.remoteconfig.url";
    private static final String PREFS = "agc_remote_config";
    private static final String KEY_LAST_FETCHED = "last_fetched";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_time";

    private static volatile AGConnectConfig instance;

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> applied = new ConcurrentHashMap<>();
    private final Map<String, String> customAttributes = new ConcurrentHashMap<>();
    private volatile boolean developerMode;

    public static AGConnectConfig getInstance() {
        if (instance == null) {
            synchronized (AGConnectConfig.class) {
                if (instance == null) {
                    instance = new AGConnectConfig();
                }
            }
        }
        return instance;
    }

    private static Context context() {
        AGConnectInstance agc = AGConnectInstance.getInstance();
        if (agc == null) {
            throw new IllegalStateException("AGConnectInstance.initialize has not been called");
        }
        return agc.getContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** Reads <value key="k">v</value> entries of an XML resource as defaults. */
    public void applyDefault(int resId) {
        try (XmlResourceParser parser = context().getResources().getXml(resId)) {
            int event = parser.getEventType();
            String key = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    key = parser.getAttributeValue(null, "key");
                } else if (event == XmlPullParser.TEXT && key != null) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG && "value".equals(parser.getName())) {
                    if (key != null && !defaults.containsKey(key)) {
                        defaults.put(key, "");
                    }
                    key = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable remote config defaults " + resId, e);
        }
    }

    public void applyDefault(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Makes the given fetched values current; null does nothing. */
    public void apply(ConfigValues values) {
        if (values == null) {
            return;
        }
        applied.clear();
        applied.putAll(values.getValues());
    }

    /** The values of the last successful fetch, or null if there was none. */
    public ConfigValues loadLastFetched() {
        String json = prefs().getString(KEY_LAST_FETCHED, null);
        return json == null ? null : parse(json);
    }

    public void setCustomAttributes(Map<String, String> attributes) {
        customAttributes.clear();
        if (attributes != null) {
            customAttributes.putAll(attributes);
        }
    }

    public Map<String, String> getCustomAttributes() {
        return new HashMap<>(customAttributes);
    }

    /**
     * Fetches on a background thread. Fails without network access allowed or without a server.
     * Developer mode ignores the cache interval.
     */
    public Task<ConfigValues> fetch(long intervalSeconds) {
        Task<ConfigValues> task = new Task<>();
        long last = prefs().getLong(KEY_LAST_FETCH_TIME, 0L);
        ConfigValues cached = loadLastFetched();
        if (!developerMode && cached != null && System.currentTimeMillis() - last < intervalSeconds * 1000L) {
            task.setResult(cached);
            return task;
        }
        String server = System.getProperty(SERVER_URL_PROPERTY);
        if (!AccessNetworkManager.getInstance().isAccessNetwork() || server == null || server.isEmpty()) {
            task.setException(new IllegalStateException("remote config server not reachable"));
            return task;
        }
        Map<String, String> attributes = getCustomAttributes();
        new Thread(() -> {
            try {
                String body = post(server, new JSONObject(attributes).toString());
                ConfigValues values = parse(body);
                prefs().edit().putString(KEY_LAST_FETCHED, body)
                        .putLong(KEY_LAST_FETCH_TIME, System.currentTimeMillis()).apply();
                task.setResult(values);
            } catch (Exception e) {
                task.setException(e);
            }
        }, "agc-remote-config").start();
        return task;
    }

    private static String post(String server, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static ConfigValues parse(String json) {
        Map<String, String> values = new LinkedHashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, object.optString(key));
            }
        } catch (Exception e) {
            return null;
        }
        return new ConfigValues(values);
    }

    private String value(String key) {
        String v = applied.get(key);
        return v != null ? v : defaults.get(key);
    }

    /** "" when the key is unknown. */
    public String getValueAsString(String key) {
        String v = value(key);
        return v == null ? "" : v;
    }

    /** false when unknown or not "true"/"1". */
    public Boolean getValueAsBoolean(String key) {
        String v = value(key);
        return v != null && ("true".equalsIgnoreCase(v.trim()) || "1".equals(v.trim()));
    }

    /** 0 when unknown or not a number. */
    public Long getValueAsLong(String key) {
        String v = value(key);
        try {
            return v == null ? 0L : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public Map<String, Object> getMergedAll() {
        Map<String, Object> all = new HashMap<>(defaults);
        all.putAll(applied);
        return all;
    }
}
