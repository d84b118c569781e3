package com.aliyun.emas.apm.report;

public interface ReportTrigger {

    String name();

    void onReportTrigger(TriggerType triggerType);
}
