/*
 * Reads typed configuration values for one named service from a LogCacheManager, with setters that
 * configure that manager and return this for chaining. getValue tries the cached entry first. On a
 * hit it calls loadAsync and returns the value at once. On a miss it calls loadSync, then reads
 * again and falls back to the caller's default.
 */
package com.aliyun.emas.apm.remote.log;

import android.content.Context;

import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.Reporter;

import com.aliyun.emas.apm.remote.log.json.JsonValueParser;

import org.json.JSONException;

public class RemoteLogger extends AbstractRemoteLogger {

    /**
     * Holds the cache for this logger's name and service; every setter forwards to it.
     */
    private final LogCacheManager config;
    private Logger logger;

    public RemoteLogger(String name, String service) {
        config = new LogCacheManager(name, service);
    }

    @Override
    public EventParams setContext(Context context) {
        config.setContext(context);
        return this;
    }

    @Override
    public EventParams setRemoteUrl(String remoteUrl) {
        config.setRemoteUrl(remoteUrl);
        return this;
    }

    /**
     * Returns defaultValue when the entry or its JSON is missing, when the entry has expired and
     * isForceUpdate is false, or when the JSON cannot be read as the requested type.
     */
    private Object readConfigValue(String key, Class<?> clz, Object defaultValue, boolean isForceUpdate) {
        final CacheEntry remote = config.getEntry(key);
        if (remote == null || remote.json == null) {
            return defaultValue;
        }
        //if current time expire, then return inner default value
        if (!isForceUpdate && remote.expireMillis > 0) {
            // Worked case: expireMillis 60000, lastUpdated 100000 and now 170000 give 70000, which
            // is at least 60000, so the entry counts as stale. abs also counts a lastUpdated in
            // the future as elapsed time. An expireMillis of zero or less never expires.
            if (Math.abs(System.currentTimeMillis() - remote.lastUpdated) >= remote.expireMillis) {
                return defaultValue;
            }
        }

        if (clz == String.class || clz == Integer.class || clz == Long.class) {
            // String, Integer and Long configs must hold exactly one key, and that key's value is
            // returned. {"size":5} read as Integer gives 5, while {} or two keys give the default.
            if (remote.json.length() != 1) {
                if (logger != null) {
                    logger.w("service: " + key + " get " + clz.getSimpleName() + " error. expected one " + clz.getSimpleName() + " config, but actually " + remote.json.toString());
                }
                return defaultValue;
            }
            final String innerKey = remote.json.keys().next();
            try {
                if (clz == String.class) {
                    return remote.json.getString(innerKey);
                } else if (clz == Integer.class) {
                    return remote.json.getInt(innerKey);
                } else if (clz == Long.class) {
                    return remote.json.getLong(innerKey);
                }
            } catch (JSONException e) {
                if (logger != null) {
                    logger.w("service: " + key + "get " + clz.getSimpleName() + "error. ", e);
                }
                return defaultValue;
            }
        }
        // Every other type is parsed from the whole JSON text by JsonValueParser, and any error
        // there yields the default.
        try {
            return JsonValueParser.parse(remote.json.toString(), clz);
        } catch (Throwable e) {
            if (logger != null) {
                logger.w("service: " + key + "get " + clz.getSimpleName() + "error. ", e);
            }
            return defaultValue;
        }
    }

    @Override
    public EventParams setRegion(String region) {
        config.register(region);
        return this;
    }

    @Override
    public EventParams setLogger(Logger logger) {
        this.logger = logger;
        this.config.setLogger(logger);
        return this;
    }

    @Override
    public EventParams setReporter(Reporter report) {
        config.setReporter(report);
        return this;
    }

    @Override
    public Object getValue(String key, Class<?> clz, Object defaultValue, boolean isForceUpdate) {
        // The first read passes null as the default, so that a miss, an expired entry or a parse
        // failure can be told apart from a real value and sent to loadSync.
        final Object value = readConfigValue(key, clz, null, isForceUpdate);
        if (value != null) {
            config.loadAsync(key);
            return value;
        }
        else {
            config.loadSync(key);
            // After loadSync the same checks apply again, so an entry that is still missing,
            // expired or unreadable returns the caller's default.
            return readConfigValue(key, clz, defaultValue, isForceUpdate);
        }
    }
}
