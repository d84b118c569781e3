/*
 * Singleton that holds the setting provider and turns the "tlog" event rule into pull scheduling.
 * setup must run first, because until it does the provider is null and fetchEventRule and refresh
 * return at once. setup starts two independent async fetches of the rule. One starts a pull if the
 * rule is enabled. The other reschedules PullScheduler and registers a PullTrigger with the
 * reporter, which later calls back into fetchEventRule.
 */
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.SettingProvider;

public class RemoteLogController {
    private SettingProvider settingProvider;

    public void refresh() {
        fetchEventRule();
    }

    private RemoteLogController() {
    }

    public static RemoteLogController getInstance() {
        return RemoteLogController.InstanceHolder.getInstance();
    }

    public static abstract class InstanceHolder {
        /**
         * Created eagerly when the holder class is first initialized, so every caller shares one
         * controller and one provider.
         */
        private static RemoteLogController instance = new RemoteLogController();
        public static RemoteLogController getInstance() {
            return instance;
        }
    }

    public void fetchEventRule() {
        // Calls made before setup are dropped silently, not queued.
        if (settingProvider == null) {
            return;
        }
        settingProvider.getEventRuleAsync("tlog").thenAccept(eventRule -> {
            schedulePull((EventRule) eventRule);
        });
    }

    public void setup(Reporter reporter, SettingProvider provider) {
        settingProvider = provider;
        fetchEventRule();
        // This callback configures scheduling and trigger registration, while the fetch started
        // just above only decides whether to start a pull.
        settingProvider.getEventRuleAsync("tlog").thenAccept(eventRule -> applyRule(reporter, (EventRule) eventRule));
    }

    private void applyRule(Reporter reporter, EventRule eventRule) {
        // Any rule that is not a PullRule, including null, is treated as inactive, with a null
        // model and a null interval.
        PullRule pullRule = eventRule instanceof PullRule ? (PullRule) eventRule : null;

        boolean pullActive = pullRule != null && pullRule.isPullActive();
        Integer pullModel = pullRule == null ? null : pullRule.getPullModel();
        Long pullInterval = pullRule == null ? null : pullRule.getPullInterval();

        // interval is 0 whenever pulling is inactive, and that value goes to both the scheduler
        // and the trigger registration. For example, an active rule with an interval of 60000
        // reschedules with 60000 and registers the trigger with 60000.
        long interval = pullActive ? pullInterval : 0;

        if (pullActive) {
            PullScheduler.getInstance().reschedule(interval);
        } else {
            PullScheduler.getInstance().reschedule(0L);
        }

        RemoteLogManager.getInstance().log(LogLevel.D, "setting config: eventId=tlog, enable=" + (eventRule != null && eventRule.isEnable()) + ", pullModel=" + pullModel + ", pullInterval=" + pullInterval);

        reporter.addReportTrigger(new PullTrigger(this, pullActive), interval);
    }


    /**
     * Only a non-null, enabled rule starts a pull. A null rule is ignored without logging, and a
     * disabled one is only logged.
     */
    private static void schedulePull(EventRule eventRule) {
        if (eventRule != null) {
            if (eventRule.isEnable()) {
                PullScheduler.getInstance().startPull();
            } else {
                RemoteLogManager.getInstance().log(LogLevel.D, "remote log is disabled, won't pull task");
            }
        }
    }

}
