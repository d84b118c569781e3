package com.aliyun.emas.apm.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.ReportData;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import task.CompletionSource;
import task.EventRuleTask;

/**
 * Event rules from the gateway's settings path. The last fetched settings are kept, so rules are
 * known at once on the next launch; a fetch replaces them. The reply is a JSON object whose keys
 * are event kinds, each with "enable", "sampleRate" and the kind's own fields.
 */
public class DefaultSettingProvider implements SettingProvider {

    static final String SETTINGS_PATH = "/settings/query";
    private static final String PREFS = "apm_settings";
    private static final String KEY_RULES = "rules";

    private final SharedPreferences prefs;
    private final Reporter reporter;
    private final Sdk sdk;
    private final Logger logger;
    private final Map<String, EventRuleTransform> transforms = new ConcurrentHashMap<>();
    private final CompletionSource loaded = new CompletionSource();
    private volatile JSONObject rules;

    public DefaultSettingProvider(Context context, Reporter reporter, Sdk sdk, Logger logger) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.reporter = reporter;
        this.sdk = sdk;
        this.logger = logger;
        String cached = prefs.getString(KEY_RULES, null);
        if (!TextUtils.isEmpty(cached)) {
            try {
                rules = new JSONObject(cached);
            } catch (JSONException e) {
                logger.w("cached settings unreadable.", e);
            }
        }
    }

    /** Fetches the settings on the executor; rule requests complete when it ends, even on failure. */
    public void fetch(ExecutorService executor) {
        executor.execute(() -> {
            ReportData request = new ReportData("settings", System.currentTimeMillis(), null,
                    new JSONObject(), sdk, null, 1.0f, null, null, SETTINGS_PATH, true, null, null);
            ReportData reply = reporter.reportSync(request);
            if (reply.getSuccess() && !TextUtils.isEmpty(reply.getResponse())) {
                try {
                    rules = new JSONObject(reply.getResponse());
                    prefs.edit().putString(KEY_RULES, reply.getResponse()).apply();
                } catch (JSONException e) {
                    logger.e("settings reply unreadable.", e);
                }
            } else {
                logger.w("fetch settings failed. errorMsg=" + reply.getErrorMsg());
            }
            loaded.complete(Boolean.TRUE);
        });
    }

    @Override
    public void setTransform(String eventName, EventRuleTransform transform) {
        transforms.put(eventName, transform);
    }

    @Override
    public EventRuleTask getEventRuleAsync(String eventName) {
        CompletionSource source = new CompletionSource();
        loaded.getTask().addOnSuccessListener(ignored -> source.complete(getEventRuleSync(eventName)));
        return source.getTask();
    }

    @Override
    public EventRule getEventRuleSync(String eventName) {
        JSONObject all = rules;
        JSONObject ruleObject = all == null ? null : all.optJSONObject(eventName);
        if (ruleObject == null) {
            return null;
        }
        try {
            EventRuleTransform transform = transforms.get(eventName);
            EventRule rule = transform != null ? transform.transformRule(ruleObject) : new EventRule();
            rule.setEnable(ruleObject.optBoolean("enable", false));
            rule.setSampleRate(ruleObject.optDouble("sampleRate", 0.0));
            return rule;
        } catch (JSONException e) {
            logger.e("rule unreadable. event=" + eventName, e);
            return null;
        }
    }
}
