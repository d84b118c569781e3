package com.aliyun.emas.apm.settings;

/**
 * Server setting of one APM event kind ("lag", "network", ...): whether it is on and the share of
 * sessions that report it. Kinds with their own fields subclass it through an EventRuleTransform.
 */
public class EventRule {

    private boolean enable;

    private double sampleRate;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Double getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(double sampleRate) {
        this.sampleRate = sampleRate;
    }
}
