package com.aliyun.emas.apm.keyvalue;

import java.util.Map;

/**
 * The custom keys the app set (ApmCrashAnalysis.setCustomKey), for parts that attach them to
 * their own records.
 */
public interface CustomKeyValueProvider {

    /** A copy of the keys set so far. */
    Map<String, String> getCachedCustomKeyValues();
}
