package com.aliyun.emas.apm.report;

import task.EventRuleTask;

/**
 * Sends events to the APM gateway and calls registered triggers on app switches and timers.
 */
public interface Reporter {

    void addReportTrigger(ReportTrigger reportTrigger);

    void addReportTrigger(ReportTrigger reportTrigger, long periodicity);

    void removeReportTrigger(ReportTrigger reportTrigger);

    /** Sends in the background; the task's result is the same ReportData, with success set. */
    EventRuleTask report(ReportData data);

    ReportData reportSync(ReportData data);
}
