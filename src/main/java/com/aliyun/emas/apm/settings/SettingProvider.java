package com.aliyun.emas.apm.settings;

import task.EventRuleTask;

public interface SettingProvider {

    void setTransform(String eventName, EventRuleTransform transform);

    /** Completes with the rule once the settings are loaded; null when the kind has none. */
    EventRuleTask getEventRuleAsync(String eventName);

    /** The rule as known now, or null. */
    EventRule getEventRuleSync(String eventName);
}
