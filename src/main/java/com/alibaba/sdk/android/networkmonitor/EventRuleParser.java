/*
 * Turns the JSON settings block registered under the network key into a NetworkEventRule with
 * per-URL sample rates, a report period and an event cap.
 */
package com.alibaba.sdk.android.networkmonitor;

import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.EventRuleTransform;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRuleParser implements EventRuleTransform {

    public EventRuleParser() {
    }

    /**
     * A null input yields a rule with no URL rules and a zero period and count. A missing or empty
     * urlList leaves urlRules null rather than empty. A non-object element in urlList makes
     * getJSONObject throw out of this method. Example: urlList
     * [{url:"/api/",sampleRate:1},{url:"x"}] gives a set with one rule, because the second entry
     * lacks sampleRate.
     */
    public EventRule transformRule(JSONObject ruleObject) throws JSONException {
        NetworkEventRule rule = new NetworkEventRule();
        if (ruleObject != null) {
            JSONArray urlList = ruleObject.optJSONArray("urlList");
            HashSet urlSet = null;
            if (urlList != null && urlList.length() > 0) {
                urlSet = new HashSet();

                for(int i = 0; i != urlList.length(); ++i) {
                    JSONObject urlObject = urlList.getJSONObject(i);

                    // Entries without a valid url or sample rate are skipped
                    try {
                        String url = urlObject.getString("url");
                        double sampleRate = urlObject.getDouble("sampleRate");
                        urlSet.add(new NetworkEventRule.UrlSampleRule(url, sampleRate));
                    } catch (Exception e) {
                    }
                }
            }

            rule.setUrlRules(urlSet);
            // When the keys are absent, reportPeriodicity defaults to one minute, or 60000 ms, and
            // maxEventCount defaults to 20.
            rule.setReportPeriodicity(ruleObject.optLong("reportPeriodicity", TimeUnit.MINUTES.toMillis(1L)));
            rule.setMaxEventCount(ruleObject.optInt("maxEventCount", 20));
        }
        return rule;
    }
}
