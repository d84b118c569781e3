package com.aliyun.emas.apm.crash.lag;

import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.EventRuleTransform;

import org.json.JSONObject;

/** Reads the "lag" rule; "threshold" (ms) defaults to LagRule's 2000. */
public class LagRuleTransform implements EventRuleTransform {

    @Override
    public EventRule transformRule(JSONObject ruleObject) {
        LagRule rule = new LagRule();
        if (ruleObject != null) {
            rule.setThresholdMillis(ruleObject.optLong("threshold", rule.getThresholdMillis()));
        }
        return rule;
    }
}
