/*
 * Network-specific settings rule: a set of per-URL sample overrides plus a report period and a
 * maximum event count, filled in by EventRuleParser.
 */
package com.alibaba.sdk.android.networkmonitor;

import com.aliyun.emas.apm.settings.EventRule;

import java.util.Set;

public class NetworkEventRule extends EventRule {

    /**
     * Holds UrlSampleRule objects, or is null when none were configured. When several rules match,
     * the set's iteration order decides which one wins, not the order in the settings.
     */
    public Set urlRules;

    public long reportPeriodicity;

    public int maxEventCount;

    public long getReportPeriodicity() {
        return this.reportPeriodicity;
    }

    public Set getUrlRules() {
        return this.urlRules;
    }

    public void setUrlRules(Set rules) {
        this.urlRules = rules;
    }

    public void setReportPeriodicity(long reportPeriodicity) {
        this.reportPeriodicity = reportPeriodicity;
    }

    public void setMaxEventCount(int maxEventCount) {
        this.maxEventCount = maxEventCount;
    }

    public int getMaxEventCount() {
        return this.maxEventCount;
    }

    /**
     * Defines no equals or hashCode of its own, so two entries with the same url and rate are both
     * kept in the set.
     */
    public static class UrlSampleRule {
        public final String url;
        public final double sampleRate;

        public UrlSampleRule(String url, double sampleRate) {
            this.url = url;
            this.sampleRate = sampleRate;
        }

        public double getSampleRate() {
            return this.sampleRate;
        }

        public String getUrl() {
            return this.url;
        }
    }
}
