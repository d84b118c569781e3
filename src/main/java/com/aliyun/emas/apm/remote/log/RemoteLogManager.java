/*
 * Drives the remote log module from configuration to a running native log appender. `init` checks
 * the RSA secret, stores options and collaborators, then waits on the executor for the "tlog"
 * event rule; only an enabled rule makes `startInit` move `state` from 0 through 1 to 2. On the
 * way it builds the uploader objects, opens the appender in a log directory and registers command
 * handlers. Log level changes and positive upload tokens that arrive before state 2 are parked and
 * applied once init ends, and a disabled rule drops the parked token. When ready, app foreground
 * and background changes flush the native buffer on the executor.
 */
package com.aliyun.emas.apm.remote.log;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmProductOptions;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.lifecycle.LifecycleObserver;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.remote.log.internal.jni.TLogNative;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.user.UserNick;

import app.device.DeviceIdProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class RemoteLogManager {
    private RemoteLogManager() {
    }

    /**
     * Static because the static `getDeviceId` reads it; it stays null until `init` passes its
     * checks.
     */
    private static Context appContext;
    /**
     * Guards `init` against repeated calls; `startInit` resets it to false on failure so a later
     * `init` can start over.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Only `startInit` moves this forward, and its compareAndSet from 0 lets a single caller run
     * the initialization.
     */
    private final AtomicInteger state = new AtomicInteger(0); // 0=idle, 1=initializing, 2=ready
    /**
     * Set when the "tlog" rule is missing or disabled; `recordPendingUpload` reads it under
     * `pendingLock` to refuse new pending tokens.
     */
    private final AtomicBoolean disabled = new AtomicBoolean(false);
    private final AtomicBoolean observerRegistered = new AtomicBoolean(false);
    /**
     * The pending flag and `pendingToken` are read and written only under `pendingLock`; a single
     * token is kept, so a later request overwrites an earlier one.
     */
    private boolean pendingUpload = false;
    private String pendingToken;
    private final Object pendingLock = new Object();

    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {
        @Override
        public void onForeground(Activity activity) {
            flushLogsAsync();
        }

        @Override
        public void onBackground(Activity activity) {
            flushLogsAsync();
        }
    };

    /**
     * `init` sets this from the options and then recomputes it with `isDebuggable`, which returns
     * that same value because the override flag is already set.
     */
    private boolean debugMode = false;
    private volatile String userNick = "";
    private Reporter reporter;
    private ExecutorService executor;
    private SettingProvider settingProvider;
    private String appKey;
    private String appSecret;
    private String clientId;
    private File logDir;

    private LogLevel logLevel = LogLevel.I;
    private boolean debugOverridden = false;
    private Logger logger;
    private OssUploader sender = null;
    private RemoteLog uploadManager = null;
    /**
     * Volatile holder for a level requested before state 2; `startInit` applies it and clears it.
     */
    private volatile LogLevel pendingLogLevel;
    /**
     * Byte limit passed to the native appender: 20 × 1024 × 1024 = 20,971,520 by default, replaced
     * by `configureFromOptions`.
     */
    private long maxLogFileSize = 20 * 1024 * 1024;

    /**
     * Queues a flush only once ready and an executor exists; an exception from `execute`, such as
     * a rejection, is logged instead of reaching the lifecycle callback.
     */
    private void flushLogsAsync() {
        if (state.get() == 2 && executor != null) {
            try {
                executor.execute(this::flushLogs);
            } catch (Exception e) {
                log(LogLevel.W, "flush remote log on lifecycle changed failed", e);
            }
        }
    }

    /**
     * Rechecks the state on the executor thread and also requires the native library to be loaded
     * before flushing.
     */
    private void flushLogs() {
        if (state.get() == 2 && TLogNative.isSoOpen()) {
            log(LogLevel.D, "begin flush remote log on lifecycle changed");
            TLogNative.appenderFlushData();
        }
    }

    /**
     * The compareAndSet adds the observer once, even if initialization runs this again.
     */
    private void registerLifecycleObserver() {
        if (observerRegistered.compareAndSet(false, true)) {
            AppLifecycleSubject.getInstance().addObserver(lifecycleObserver);
        }
    }

    public static RemoteLogManager getInstance() {
        return RemoteLogManager.InstanceHolder.getInstance();
    }

    public static String getDeviceId() {
        return DeviceIdProvider.getDeviceId(appContext);
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public Context getContext() {
        return appContext;
    }

    public String getLogDir() {
        return logDir == null ? null : logDir.getAbsolutePath();
    }

    public int getState() {
        return state.get();
    }

    public OssUploader getSender() {
        return sender;
    }

    public RemoteLog getUploadManager() {
        return uploadManager;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getUserNick() {
        return userNick;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Carries the token taken out of the pending fields so it can be replayed after the lock is
     * released.
     */
    public static class PendingUpload {
        private final String token;

        private PendingUpload(String token) {
            this.token = token;
        }
    }

    /**
     * Synchronized with the block in `startInit` that sets state 2. A call that sees another state
     * parks its level before that block reads `pendingLogLevel`, and a later call applies the
     * level directly, so no request is lost.
     */
    public synchronized void setLogLevel(String logLevel) {
        LogLevel level = LogLevelParser.parse(logLevel);
        if (state.get() != 2) {
            pendingLogLevel = level;
            return;
        }
        try {
            this.logLevel = level;
            TLogNative.setLogLevel(level.getLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Three cases. When ready, the rule is checked and an upload may start. While initialized but
     * not ready, the token is parked. Before `init` has passed its checks, the request is only
     * logged.
     */
    public void triggerPositiveUpload(String token) {
        int currentState = state.get();
        if (currentState == 2) {
            uploadWhenRuleReady(token);
            return;
        }
        if (initialized.get() && currentState < 2) {
            recordPendingUpload(token);
            // Init may have reached state 2 and already run its own flush between the first state
            // read and the recording; this recheck replays the token so it is not stranded.
            if (state.get() == 2) {
                flushPendingUpload();
            }
            return;
        }
        // This path is also taken when `init` returned early for a missing RSA secret.
        logDebug("remote log doesn't initialized, won't trigger positive upload");
    }

    private void initComponents() {
        sender = new OssUploader();
        uploadManager = new RemoteLog(reporter, logger);
        RemoteLogController.getInstance().setup(reporter, settingProvider);
    }

    /**
     * Uses the app-specific external "logs" directory when the write-external-storage permission
     * is granted and that call returns a directory. Otherwise it uses the private internal "logs"
     * directory. The current level, path, app key and byte limit are handed to the native
     * appender.
     */
    private void openAppender() {
        File externalFile = null;
        if (appContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            try {
                externalFile = appContext.getExternalFilesDir("logs");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (externalFile == null) {
            logDir = appContext.getDir("logs", Context.MODE_PRIVATE);
        } else {
            logDir = externalFile;
        }

        TLogNative.appenderOpen(this.logLevel.getLevel(), logDir.getAbsolutePath(), appKey, maxLogFileSize);
    }

    /**
     * Registers command handlers before building the "tlog" remote logger with the app key,
     * secret, context, logger and reporter.
     */
    private void initUploader() {
        CommandDispatcher.getInstance().registerHandlers();
        AbstractRemoteLogger
                .create(appKey, "tlog")
                .setAppSecret(getAppSecret())
                .setContext(appContext)
                .setLogger(logger)
                .setReporter(reporter)
                .build("2.6.0");
    }

    /**
     * `takePendingUpload` empties the pending fields under the lock, so two concurrent flushes
     * replay a token at most once.
     */
    private void flushPendingUpload() {
        PendingUpload pending = takePendingUpload();
        if (pending == null) {
            return;
        }
        logDebug("remote log init completed, trigger pending positive upload");

        // State is 2 here, so this call goes straight to the rule check and cannot park the token
        // again.
        triggerPositiveUpload(pending.token);
    }

    private void startInit(Subscriber subscriber, ApmOptions options) {
        // Duplicate or concurrent rule callbacks after the first one return here; a failed run
        // resets state to 0 and allows another attempt.
        if (!state.compareAndSet(0, 1)) {
            return;
        }

        try {
            configureFromOptions(subscriber, options);
            initComponents();
            openAppender();
            initUploader();

            synchronized (this) {
                state.set(2);
                if (pendingLogLevel != null) {
                    logLevel = pendingLogLevel;
                    pendingLogLevel = null;
                }
                try {
                    TLogNative.setLogLevel(logLevel.getLevel());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Runs after the final level is set, then the parked upload is replayed, and lifecycle
            // flushing starts only once everything is ready.
            TLogNative.flushInitCache();
            flushPendingUpload();
            registerLifecycleObserver();
            if (logger != null) {
                logger.i("remote log init completed successfully, logLevel=" + logLevel.getName() + ", logMaxSize=" + maxLogFileSize);
            }
        } catch (Exception e) {
            // Resets the flags and drops any parked token so `init` can begin again. Fields set by
            // a partial run, such as `logDir` or `sender`, are left as they are.
            state.set(0);
            initialized.set(false);
            disabled.set(false);
            clearPendingUpload();
            if (logger != null) {
                logger.w("remote log init failed", e);
            } else {
                Log.w("TLogInitializer", "remote log init failed", e);
            }
        }
    }

    /**
     * Each positive upload reads the "tlog" rule again. This listener is added without an
     * executor, unlike the one in `init`.
     */
    private void uploadWhenRuleReady(String token) {
        if (settingProvider == null) {
            logDebug("remote log setting provider is null, won't trigger positive upload");
            return;
        }
        settingProvider.getEventRuleAsync("tlog").addListener(eventRule -> uploadIfEnabled(token, (EventRule) eventRule));
    }

    /**
     * A null rule is ignored without logging; only an enabled rule hands the token to
     * `PositiveUploadTrigger`.
     */
    private void uploadIfEnabled(String token, EventRule eventRule) {
        if (eventRule == null) {
            return;
        }
        if (eventRule.isEnable()) {
            PositiveUploadTrigger.getInstance().trigger(token);
        } else {
            logDebug("remote log is disabled, won't trigger positive upload");
        }
    }

    public String getClientId() {
        if (this.clientId == null) {
            this.clientId = this.appKey + "@android";
        }

        return this.clientId;
    }

    /**
     * Keeps `userNick` current through `UserNick` events. The size in MiB comes from the first
     * `RemoteLogOptions` found, and values outside 1..100 fall back to 20. For example, 50 becomes
     * 50 × 1024 × 1024 = 52,428,800 bytes. The custom key for `SecretKeyProvider` is set last.
     */
    private void configureFromOptions(Subscriber subscriber, ApmOptions apmOptions) {
        subscriber.subscribe(UserNick.class, event -> {
            String nick = ((UserNick) event.getPayload()).getUserNick();
            setUserNick(nick);
        });

        List<ApmProductOptions> productOptionsList = apmOptions.getProductOptions();
        int fileSize = 20;
        if (productOptionsList != null) {
            for (ApmProductOptions productOptions : productOptionsList) {
                if (productOptions instanceof RemoteLogOptions) {
                    fileSize = ((RemoteLogOptions) productOptions).getRemoteLogFileMaxSize();
                    break;
                }
            }
        }
        if (fileSize <= 0 || fileSize > 100) {
            log(LogLevel.W, "invalid remoteLogFileMaxSize=" + fileSize + ", fallback default");
            fileSize = 20;
        }
        maxLogFileSize = fileSize * 1024 * 1024L;
        SecretKeyProvider.getInstance().setCustomKey(apmOptions.getAppRsaSecret());
    }

    public void init(Subscriber subscriber, SettingProvider settingProvider,
                     ApmOptions apmOptions,
                     Reporter reporter, Logger logger, ExecutorService executor) {

        // This check comes before the compareAndSet, so a call without a secret leaves
        // `initialized` false and a later call can still initialize.
        if (TextUtils.isEmpty(apmOptions.getAppRsaSecret())) {
            clearPendingUpload();
            logger.w("remoteLog init failed: RSA Secret is missing.");
            return;
        }

        if (!initialized.compareAndSet(false, true)) {
            logger.d("remoteLog already initialized, ignoring re-init request.");
            return;
        }

        appContext = apmOptions.getApplication().getApplicationContext();
        this.appKey = apmOptions.getAppKey();
        this.appSecret = apmOptions.getAppSecret();
        this.userNick = apmOptions.getUserNick();
        this.logger = logger;
        this.reporter = reporter;
        this.executor = executor;
        // The override is set first, so the next line's `isDebuggable` returns the option value
        // instead of reading the manifest flag.
        setDebugOverride(apmOptions.isOpenDebug());
        this.debugMode = isDebuggable(appContext);

        PullRuleTransform transform = new PullRuleTransform();
        // The "tlog" transform is installed before the rule is first requested below.
        settingProvider.setTransform("tlog", transform);
        this.settingProvider = settingProvider;
        disabled.set(false);

        // The listener runs on the supplied executor, so the native setup in `startInit` happens
        // there, not on the caller's thread.
        settingProvider.getEventRuleAsync("tlog").addListener(executor, eventRule -> {
            onEventRule(subscriber, apmOptions, logger, (EventRule) eventRule);
        });
    }

    /**
     * A missing or disabled rule marks the module disabled and drops any parked token.
     * `initialized` stays true, so later `init` calls are ignored.
     */
    private void onEventRule(Subscriber subscriber, ApmOptions apmOptions,
                             Logger logger, EventRule eventRule) {
        if (eventRule == null || !eventRule.isEnable()) {
            disabled.set(true);
            clearPendingUpload();
            logger.d("remote log is disabled, won't initialize");
            return;
        }
        startInit(subscriber, apmOptions);
    }

    /**
     * Marks the debug flag as explicitly chosen so `isDebuggable` stops consulting the application
     * flags; returns this for chaining.
     */
    private RemoteLogManager setDebugOverride(boolean debugMode) {
        this.debugOverridden = true;
        this.debugMode = debugMode;
        return this;
    }

    /**
     * Messages are dropped while `logger` is null, which holds until `init` passes its checks, or
     * when no level is given.
     */
    public void log(LogLevel level, String message, Throwable throwable) {
        if (logger == null || level == null) {
            return;
        }
        switch (level) {
            case V:
                logger.v(message, throwable);
                break;
            case D:
                logger.d(message, throwable);
                break;
            case I:
                logger.i(message, throwable);
                break;
            case W:
                logger.w(message, throwable);
                break;
            case E:
                logger.e(message, throwable);
                break;
            default:
                break;
        }
    }

    public void log(LogLevel level, String message) {
        if (logger == null || level == null) {
            return;
        }
        switch (level) {
            case V:
                logger.v(message);
                break;
            case D:
                logger.d(message);
                break;
            case I:
                logger.i(message);
                break;
            case W:
                logger.w(message);
                break;
            case E:
                logger.e(message);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the `FLAG_DEBUGGABLE` bit of the application info when no override exists; any
     * exception yields false.
     */
    private boolean isDebuggable(Context context) {
        if (debugOverridden) {
            return debugMode;
        }
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Falls back to Android `Log` when no logger is set, so pre-init messages about pending
     * uploads are still visible.
     */
    private void logDebug(String message) {
        log(LogLevel.D, message);
        if (logger == null) {
            Log.d("Apm-RemoteLog", message);
        }
    }

    /**
     * Disabled is checked under the lock. Since `onEventRule` sets `disabled` before
     * `clearPendingUpload` takes the lock, a token recorded just before disabling is still
     * cleared.
     */
    private void recordPendingUpload(String token) {
        synchronized (pendingLock) {
            if (disabled.get()) {
                logDebug("remote log is disabled, won't record pending positive upload");
                return;
            }
            pendingUpload = true;
            pendingToken = token;
        }
        logDebug("remote log is initializing, record pending positive upload");
    }

    /**
     * Returns null when nothing is parked; otherwise it snapshots the token and resets both fields
     * in one locked step.
     */
    private PendingUpload takePendingUpload() {
        synchronized (pendingLock) {
            if (!pendingUpload) {
                return null;
            }
            PendingUpload pending = new PendingUpload(pendingToken);
            pendingUpload = false;
            pendingToken = null;
            return pending;
        }
    }

    private void clearPendingUpload() {
        synchronized (pendingLock) {
            pendingUpload = false;
            pendingToken = null;
        }
    }

    public abstract static class InstanceHolder {
        private static final RemoteLogManager instance = new RemoteLogManager();

        public static RemoteLogManager getInstance() {
            return instance;
        }
    }
}
