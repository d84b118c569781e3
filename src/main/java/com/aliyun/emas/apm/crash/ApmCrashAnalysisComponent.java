package com.aliyun.emas.apm.crash;

/**
 * Switches crash analysis on: ApmOptions.Builder.addComponent(ApmCrashAnalysisComponent.class).
 */
public final class ApmCrashAnalysisComponent {

    private ApmCrashAnalysisComponent() {
    }
}
