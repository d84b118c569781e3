package com.alibaba.sdk.android.networkmonitor;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.annotations.concurrent.Background;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.Dependency;
import com.aliyun.emas.apm.components.Qualified;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.platforminfo.LibraryVersionComponent;
import com.aliyun.emas.apm.privacy.PrivacySwitchProvider;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Registers the network monitor, built at start. What it records is up to the server's "network"
 * rule (enable, sampleRate, urlList).
 */
public class NetworkMonitorRegistrar implements ComponentRegistrar {

    public static final String LIBRARY_NAME = "ApmNetworkMonitor";
    public static final String LIBRARY_VERSION = "1.0.0";

    private static final Qualified<ExecutorService> BACKGROUND = Qualified.qualified(Background.class, ExecutorService.class);

    @Override
    public List<Component<?>> getComponents() {
        return Arrays.asList(Component.builder(ApmNetworkMonitor.class)
                        .name(LIBRARY_NAME)
                        .add(Dependency.required(ApmSession.class))
                        .add(Dependency.required(SettingProvider.class))
                        .add(Dependency.required(Reporter.class))
                        .add(Dependency.required(ApmOptions.class))
                        .add(Dependency.required(StartupTime.class))
                        .add(Dependency.required(CustomKeyValueProvider.class))
                        .add(Dependency.required(PrivacySwitchProvider.class))
                        .add(Dependency.required(BACKGROUND))
                        .add(Dependency.required(Logger.class))
                        .factory(NetworkMonitorRegistrar::create)
                        .eagerInDefaultApp()
                        .build(),
                LibraryVersionComponent.create(LIBRARY_NAME, LIBRARY_VERSION));
    }

    private static ApmNetworkMonitor create(ComponentContainer container) {
        return ApmNetworkMonitor.create(container.get(ApmSession.class), container.get(SettingProvider.class),
                container.get(Reporter.class), container.get(ApmOptions.class), container.get(StartupTime.class),
                container.get(CustomKeyValueProvider.class), container.get(PrivacySwitchProvider.class),
                container.get(BACKGROUND), container.get(Logger.class).getLogger("NetworkMonitor"));
    }
}
