/*
 * Declares two components: the ApmRemoteLog component, with its seven required dependencies and a
 * factory, and a library-version entry for tlog. The factory builds ApmRemoteLog only when the
 * remote-log component class is listed in the app's options. It also logs how long initialisation
 * took.
 */
package com.aliyun.emas.apm.remote.log;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.annotations.concurrent.Background;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.components.Qualified;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ApmRemoteLogRegistrar implements ComponentRegistrar {

    @Override
    @NonNull
    public List<Component<?>> getComponents() {
        // The Background qualifier selects which ExecutorService is injected. createRemoteLog must
        // request it with the same qualified key.
        return Arrays.asList(Component.builder(ApmRemoteLog.class)
                .name("ApmRemoteLog")
                .add(Dependency.required(ApmContext.class))
                .add(Dependency.required(Subscriber.class))
                .add(Dependency.required(SettingProvider.class))
                .add(Dependency.required(ApmOptions.class))
                .add(Dependency.required(Reporter.class))
                .add(Dependency.required(Logger.class))
                .add(Dependency.required(Qualified.qualified(Background.class, ExecutorService.class)))
                .factory(container -> createRemoteLog(container))
                .eagerInDefaultApp()
                .build(),LibraryVersionComponent.create("tlog", "2.6.0")

        );
    }

    private ApmRemoteLog createRemoteLog(ComponentContainer container) {
        ApmContext context = container.get(ApmContext.class);
        // When the component is not enabled, the factory yields null and RemoteManager is never
        // initialised here.
        boolean enabled = context.getOptions().getComponents().contains(ApmRemoteLogComponent.class);
        if (!enabled) {
            return null;
        }
        Logger logger = container.get(Logger.class).getLogger("RemoteLog");
        ExecutorService service = container.get(Qualified.qualified(Background.class, ExecutorService.class));
        // Measures wall-clock time around create only. For example, a start at 1000 ms and an end
        // at 1042 ms is logged as 42 ms.
        final long startTimeStamp = System.currentTimeMillis();
        ApmRemoteLog remoteLog = ApmRemoteLog.create(container.get(Subscriber.class),
                container.get(SettingProvider.class),
                container.get(ApmOptions.class),
                container.get(Reporter.class),
                logger,
                service);
        final long costTime = System.currentTimeMillis() - startTimeStamp;
        logger.i("Initializing RemoteLog blocked main for " + costTime + " ms");
        return remoteLog;
    }
}
