package com.aliyun.emas.apm.crash;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagComponent;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.emas.apm.report.Reporter;

import java.util.Arrays;
import java.util.List;

/**
 * Registers crash analysis, built at start. It is switched on only when the options name
 * ApmCrashAnalysisComponent; it then also handles the lag monitor's lags. Its custom keys are
 * what other parts get as the CustomKeyValueProvider.
 */
public class CrashAnalysisRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(Component.builder(ApmCrashAnalysis.class)
                        .name(ApmCrashAnalysis.LIBRARY_NAME)
                        .add(Dependency.required(ApmOptions.class))
                        .add(Dependency.required(Reporter.class))
                        .add(Dependency.required(CrashAnalysisLagComponent.class))
                        .factory(CrashAnalysisRegistrar::create)
                        .eagerInDefaultApp()
                        .build(),
                Component.builder(CustomKeyValueProvider.class)
                        .factory(c -> ApmCrashAnalysis.getInstance())
                        .build(),
                LibraryVersionComponent.create(ApmCrashAnalysis.LIBRARY_NAME, ApmCrashAnalysis.LIBRARY_VERSION));
    }

    private static ApmCrashAnalysis create(ComponentContainer container) {
        ApmCrashAnalysis crashAnalysis = ApmCrashAnalysis.getInstance();
        if (container.get(ApmOptions.class).getComponents().contains(ApmCrashAnalysisComponent.class)) {
            crashAnalysis.enable(container.get(Reporter.class));
            container.get(CrashAnalysisLagComponent.class).setLagHandler(crashAnalysis);
        }
        return crashAnalysis;
    }
}
