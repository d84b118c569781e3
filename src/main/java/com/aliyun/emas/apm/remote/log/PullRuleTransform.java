/*
 * Builds a PullRule from a JSON object, copying pullModel and pullInterval when they are present.
 */
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.EventRuleTransform;

import org.json.JSONException;
import org.json.JSONObject;

public class PullRuleTransform implements EventRuleTransform {

    @Override
    public EventRule transformRule(JSONObject jsonObject) throws JSONException {
        PullRule pullRule = new PullRule();
        // A null object yields a rule with both fields unset, so its isPullActive returns false.
        if (jsonObject == null) {
            return pullRule;
        }
        // A key that is missing or JSON null leaves its field null. A value that cannot be read as
        // a number makes getInt or getLong throw JSONException.
        if (jsonObject.has("pullModel") && !jsonObject.isNull("pullModel")) {
            pullRule.setPullModel(jsonObject.getInt("pullModel"));
        }
        if (jsonObject.has("pullInterval") && !jsonObject.isNull("pullInterval")) {
            pullRule.setPullInterval(jsonObject.getLong("pullInterval"));
        }
        return pullRule;
    }
}
