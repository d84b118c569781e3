package com.aliyun.emas.apm.crash;

import com.aliyun.emas.apm.crash.internal.Logger;
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagHandler;
import com.aliyun.emas.apm.crash.internal.lag.LagInfo;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.report.ReportData;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import task.CompletionSource;
import task.EventRuleTask;

/**
 * Crash analysis: reports uncaught crashes, recorded (caught) exceptions and main-thread lags to
 * the APM gateway, each with the custom keys and recent log lines set so far. Until Apm.start
 * has switched it on, keys and logs are kept and exceptions are dropped.
 */
public class ApmCrashAnalysis implements CrashAnalysisLagHandler, CustomKeyValueProvider {

    public static final String LIBRARY_NAME = "ApmCrashAnalysis";
    public static final String LIBRARY_VERSION = "1.0.0";
    static final int MAX_CUSTOM_KEYS = 64;
    static final int MAX_LOG_LINES = 64;

    private static final ApmCrashAnalysis INSTANCE = new ApmCrashAnalysis();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final ArrayDeque<String> logs = new ArrayDeque<>();
    private final Sdk sdk = new Sdk(LIBRARY_NAME, LIBRARY_VERSION);
    private volatile Reporter reporter;
    private Thread.UncaughtExceptionHandler previousHandler;

    public static ApmCrashAnalysis getInstance() {
        return INSTANCE;
    }

    /** Switches reporting on and installs the crash handler in front of the current one. */
    synchronized void enable(Reporter reporter) {
        this.reporter = reporter;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != crashHandler) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public boolean isEnabled() {
        return reporter != null;
    }

    /** Later values replace earlier ones; past 64 keys new keys are ignored. */
    public void setCustomKey(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (customKeys) {
            if (customKeys.size() < MAX_CUSTOM_KEYS || customKeys.containsKey(key)) {
                customKeys.put(key, value == null ? "" : value);
            }
        }
    }

    @Override
    public Map<String, String> getCachedCustomKeyValues() {
        synchronized (customKeys) {
            return new HashMap<>(customKeys);
        }
    }

    /** Keeps the last 64 lines, each with the time it was logged. */
    public void log(String message) {
        synchronized (logs) {
            if (logs.size() == MAX_LOG_LINES) {
                logs.removeFirst();
            }
            logs.addLast(System.currentTimeMillis() + " " + message);
        }
    }

    /** Reports a caught exception; null when crash analysis is not switched on. */
    public EventRuleTask recordException(Throwable throwable) {
        Reporter current = reporter;
        if (current == null || throwable == null) {
            Logger.getLogger().d("crash analysis not enabled, exception dropped.");
            return null;
        }
        ReportData data = buildReport("exception", Thread.currentThread(), throwable);
        return data == null ? null : current.report(data);
    }

    @Override
    public void onLagCaught(LagInfo lagInfo) {
        Reporter current = reporter;
        if (current == null) {
            return;
        }
        try {
            JSONObject payload = basePayload("lag", Thread.currentThread());
            payload.put("lag", lagInfo.toJson());
            current.report(new ReportData("lag", lagInfo.getStartTime(), null, payload, sdk, null,
                    lagInfo.getSampleRate(), null, null, null, false, null, null));
        } catch (JSONException e) {
            Logger.getLogger().e("lag report build error.", e);
        }
    }

    private final Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                Reporter current = reporter;
                ReportData data = current == null ? null : buildReport("crash", thread, throwable);
                if (data != null) {
                    // The process is about to die, so the crash is sent on this thread.
                    current.reportSync(data);
                }
            } catch (Throwable e) {
                Logger.getLogger().e("crash report error.", e);
            } finally {
                Thread.UncaughtExceptionHandler previous = previousHandler;
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        }
    };

    private ReportData buildReport(String type, Thread thread, Throwable throwable) {
        try {
            JSONObject payload = basePayload(type, thread);
            payload.put("exception", exceptionJson(throwable, 0));
            return new ReportData(type, System.currentTimeMillis(), null, payload, sdk, null,
                    1.0f, null, null, null, false, null, null);
        } catch (JSONException e) {
            Logger.getLogger().e("exception report build error.", e);
            return null;
        }
    }

    private JSONObject basePayload(String type, Thread thread) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("type", type);
        payload.put("thread", thread.getName());
        JSONArray keys = new JSONArray();
        synchronized (customKeys) {
            for (Map.Entry<String, String> entry : customKeys.entrySet()) {
                keys.put(new JSONObject().put("key", entry.getKey()).put("value", entry.getValue()));
            }
        }
        if (keys.length() > 0) {
            payload.put("customAttributes", keys);
        }
        JSONArray lines = new JSONArray();
        synchronized (logs) {
            for (String line : logs) {
                lines.put(line);
            }
        }
        payload.put("logs", lines);
        return payload;
    }

    /** Causes are followed up to 8 deep. */
    private static JSONObject exceptionJson(Throwable throwable, int depth) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", throwable.getClass().getName());
        json.put("message", throwable.getMessage() == null ? "" : throwable.getMessage());
        JSONArray frames = new JSONArray();
        for (StackTraceElement element : throwable.getStackTrace()) {
            frames.put(element.toString());
        }
        json.put("stack", frames);
        Throwable cause = throwable.getCause();
        if (cause != null && cause != throwable && depth < 8) {
            json.put("cause", exceptionJson(cause, depth + 1));
        }
        return json;
    }
}
