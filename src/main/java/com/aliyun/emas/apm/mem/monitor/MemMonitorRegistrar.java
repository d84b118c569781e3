package com.aliyun.emas.apm.mem.monitor;

import android.content.Context;

import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.mem.monitor.javaleak.analysis.HeapAnalysisService;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.emas.apm.report.Reporter;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the memory monitor, built at start: it hands its logger and the reporter to MonitorHolder and has the
 * heap dumps of earlier sessions analysed; the analysis sends the leak reports it writes (JavaLeakService).
 */
public class MemMonitorRegistrar implements ComponentRegistrar {

    private static final String LIBRARY_NAME = "ApmMemMonitor";

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(Component.builder(MonitorHolder.class)
                        .name(LIBRARY_NAME)
                        .add(Dependency.required(Context.class))
                        .add(Dependency.required(ApmSession.class))
                        .add(Dependency.required(Logger.class))
                        .add(Dependency.required(Reporter.class))
                        .factory(MemMonitorRegistrar::start)
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(LIBRARY_NAME, "1.0.0"));
    }

    private static MonitorHolder start(ComponentContainer container) {
        MonitorHolder holder = MonitorHolder.getInstance();
        holder.setLogger(container.get(Logger.class).getLogger("MemMonitor"));
        holder.setReporter(container.get(Reporter.class));
        HeapAnalysisService.Companion.enqueue(container.get(Context.class), null,
                container.get(ApmSession.class).getSessionId(), true);
        return holder;
    }
}
