package com.aliyun.emas.apm.settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the JSON of one event kind into its rule type. "enable" and "sampleRate" are read by the
 * provider afterwards, so a transform only reads its own fields.
 */
public interface EventRuleTransform {

    EventRule transformRule(JSONObject ruleObject) throws JSONException;
}
