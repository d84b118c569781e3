package com.aliyun.emas.apm.crash.internal.lag;

/** The lag monitor as seen by crash analysis, which sets itself as handler. */
public interface CrashAnalysisLagComponent {

    void setLagHandler(CrashAnalysisLagHandler handler);
}
