package com.aliyun.emas.apm.crash.internal.lag;

/** Receives each main-thread lag that hit the sample; called on the lag monitor's thread. */
public interface CrashAnalysisLagHandler {

    void onLagCaught(LagInfo lagInfo);
}
