/*
 * Stand-in for Huawei AGConnect's com.huawei.agconnect.remoteconfig.ConfigValues (not served by
 * any registry): the key/value set one fetch returned, handed to AGConnectConfig.apply.
 */
package com.huawei.agconnect.remoteconfig;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigValues {

    private final Map<String, String> values;

    public ConfigValues(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<String, String> getValues() {
        return values;
    }

    public boolean containKey(String key) {
        return values.containsKey(key);
    }
}
