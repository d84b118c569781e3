/*
 * Turns report-trigger callbacks into event-rule fetches on the given controller. The pullActive
 * flag, fixed at construction, decides which trigger types cause a fetch, and all other types are
 * ignored.
 */
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.report.ReportTrigger;
import com.aliyun.emas.apm.report.TriggerType;

class PullTrigger implements ReportTrigger {

    final RemoteLogController controller;
    /**
     * Fixed for the life of the trigger; the controller registers a new PullTrigger each time it
     * applies a rule.
     */
    final boolean pullActive;

    public PullTrigger(RemoteLogController controller, boolean pullActive) {
        this.controller = controller;
        this.pullActive = pullActive;
    }

    @Override
    public String name() {
        // Same event id that RemoteLogController passes to getEventRuleAsync.
        return "tlog";
    }

    @Override
    public void onReportTrigger(TriggerType type) {
        // Active pulling refreshes periodically in the foreground; otherwise only on foreground/background switches.
        if (pullActive) {
            switch (type) {
                case PERIODIC:
                    // A periodic trigger that fires while the app is in the background does
                    // nothing, so it causes no network fetch.
                    if (!AppLifecycleSubject.getInstance().isBackground()) {
                        controller.fetchEventRule();
                    }
                    break;
            }
        } else {
            switch (type) {
                case SWITCHING_BG:
                case SWITCHING_FG:
                    controller.fetchEventRule();
                    break;
            }
        }
    }
}
