package com.aliyun.emas.apm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.networkmonitor.NetworkMonitorRegistrar;
import com.aliyun.emas.apm.annotations.concurrent.Background;
import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentRegistrar;
import com.aliyun.emas.apm.components.ComponentRuntime;
import com.aliyun.emas.apm.components.Qualified;
import com.aliyun.emas.apm.crash.CrashAnalysisRegistrar;
import com.aliyun.emas.apm.crash.lag.CrashAnalysisLagRegistrar;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.mem.monitor.MemMonitorRegistrar;
import com.aliyun.emas.apm.platforminfo.DefaultUserAgentPublisher;
import com.aliyun.emas.apm.privacy.PrivacySwitchProvider;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.DefaultSettingProvider;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the APM SDK: preStart sets up reporter and settings from the options, start makes the
 * components of the parts switched on and fetches the event rules.
 */
public final class Apm {

    public static final String VERSION = "1.0.0";

    private Apm() {
    }

    public static synchronized void preStart(ApmOptions options) {
        if (ApmContext.getCurrent() != null) {
            ApmContext.getCurrent().getLogger().w("apm already pre-started.");
            return;
        }
        Application application = options.getApplication();
        TagLogger logger = new TagLogger("Apm");
        logger.setVerbose(options.isDebug());
        if (TextUtils.isEmpty(options.getAppKey()) || TextUtils.isEmpty(options.getAppSecret())) {
            logger.w("apm pre-start without app key or secret; reports will not be signed.");
        }
        AppLifecycleSubject.getInstance().attach(application);
        CameraBinding.userId = options.getUserId();
        CameraBinding.userNick = options.getUserNick();
        ApmSession session = ApmContext.processSession();
        StartupTime startupTime = StartupTime.now();
        Reporter reporter = new DefaultReporter(application, options, session, logger.getLogger("Report"), startupTime);
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "apm-background"));
        DefaultSettingProvider settings = new DefaultSettingProvider(application, reporter,
                ApmContext.coreSdk(), logger.getLogger("Settings"));
        ApmContext.setCurrent(new ApmContext(options, session, startupTime, logger, reporter, settings, executor));
    }

    /** Needs preStart; a second call does nothing. */
    public static synchronized void start() {
        ApmContext context = ApmContext.getCurrent();
        if (context == null) {
            throw new IllegalStateException("Apm.preStart must be called before Apm.start");
        }
        if (context.getContainer() != null) {
            return;
        }
        ComponentRuntime runtime = new ComponentRuntime(registrars(), coreComponents(context));
        context.setContainer(runtime);
        runtime.initializeEagerComponents();
        context.getSettingProvider().fetch(context.getBackgroundExecutor());
        context.getLogger().i("apm started. session=" + context.getSession().getSessionId());
    }

    private static List<ComponentRegistrar> registrars() {
        return Arrays.asList(new CrashAnalysisRegistrar(), new CrashAnalysisLagRegistrar(), new MemMonitorRegistrar(),
                new NetworkMonitorRegistrar(), () -> Arrays.asList(DefaultUserAgentPublisher.component()));
    }

    private static List<Component<?>> coreComponents(ApmContext context) {
        List<Component<?>> list = new ArrayList<>();
        list.add(Component.of(context.getApplication(), Context.class));
        list.add(Component.of(context.getApplication(), Application.class));
        list.add(Component.of(context, ApmContext.class));
        list.add(Component.of(context.getOptions(), ApmOptions.class));
        list.add(Component.of(context.getSession(), ApmSession.class));
        list.add(Component.of(context.getStartupTime(), StartupTime.class));
        list.add(Component.of(context.getLogger(), Logger.class));
        list.add(Component.of(context.getReporter(), Reporter.class));
        list.add(Component.of(context.getSettingProvider(), SettingProvider.class));
        list.add(Component.of(PrivacySwitchControl.getInstance(), PrivacySwitchProvider.class));
        list.add(Component.builder(Qualified.qualified(Background.class, ExecutorService.class))
                .factory(c -> context.getBackgroundExecutor()).build());
        return list;
    }
}
