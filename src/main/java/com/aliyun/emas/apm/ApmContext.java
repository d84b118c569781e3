package com.aliyun.emas.apm;

import android.app.Application;

import com.aliyun.emas.apm.components.ComponentRuntime;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;
import com.aliyun.emas.apm.settings.DefaultSettingProvider;

import java.util.concurrent.ExecutorService;

/**
 * What Apm.preStart set up: options, session, logger, reporter, settings and the background
 * executor. The container is there after Apm.start.
 */
public class ApmContext {

    private static volatile ApmContext current;
    private static final ApmSession PROCESS_SESSION = ApmSession.create();

    private final ApmOptions options;
    private final ApmSession session;
    private final StartupTime startupTime;
    private final Logger logger;
    private final Reporter reporter;
    private final DefaultSettingProvider settingProvider;
    private final ExecutorService backgroundExecutor;
    private volatile ComponentRuntime container;

    ApmContext(ApmOptions options, ApmSession session, StartupTime startupTime, Logger logger,
               Reporter reporter, DefaultSettingProvider settingProvider, ExecutorService backgroundExecutor) {
        this.options = options;
        this.session = session;
        this.startupTime = startupTime;
        this.logger = logger;
        this.reporter = reporter;
        this.settingProvider = settingProvider;
        this.backgroundExecutor = backgroundExecutor;
    }

    static void setCurrent(ApmContext context) {
        current = context;
    }

    /** The context of Apm.preStart, or null before it. */
    public static ApmContext getCurrent() {
        return current;
    }

    /** This process's session; the same before and after preStart. */
    public static ApmSession getApmSession() {
        ApmContext context = current;
        return context != null ? context.session : PROCESS_SESSION;
    }

    static ApmSession processSession() {
        return PROCESS_SESSION;
    }

    public ApmOptions getOptions() {
        return options;
    }

    public Application getApplication() {
        return options.getApplication();
    }

    public ApmSession getSession() {
        return session;
    }

    public StartupTime getStartupTime() {
        return startupTime;
    }

    public Logger getLogger() {
        return logger;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public DefaultSettingProvider getSettingProvider() {
        return settingProvider;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public ComponentRuntime getContainer() {
        return container;
    }

    void setContainer(ComponentRuntime container) {
        this.container = container;
    }

    /** Sdk block of the core's own requests. */
    static Sdk coreSdk() {
        return new Sdk("ApmCore", Apm.VERSION);
    }
}
