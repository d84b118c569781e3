/*
 * Extends an event rule with a pull mode and a pull interval; both are null until set.
 */
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.settings.EventRule;

/**
 * 拉模式规则
 */
public class PullRule extends EventRule {

    private Integer pullModel;
    private Long pullInterval;

    public void setPullModel(Integer pullModel) {
        this.pullModel = pullModel;
    }

    public Integer getPullModel() {
        return pullModel;
    }

    /**
     * 该规则是否为拉模式且激活状态
     */
    public boolean isPullActive() {
        // Active only when the rule is enabled, pullModel equals 1 and pullInterval is positive.
        // For example, mode 1 with interval 0 is inactive, and so is mode 2 with interval 60.
        return isEnable() && pullModel != null && pullModel == 1 && pullInterval != null && pullInterval > 0;
    }

    public Long getPullInterval() {
        return pullInterval;
    }

    public void setPullInterval(Long pullInterval) {
        this.pullInterval = pullInterval;
    }
}
