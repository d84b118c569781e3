package com.aliyun.emas.apm.report;

public enum TriggerType {
    /** the trigger's timer fired */
    PERIODIC,
    /** the app came to the foreground */
    SWITCHING_FG,
    /** the app went to the background */
    SWITCHING_BG
}
