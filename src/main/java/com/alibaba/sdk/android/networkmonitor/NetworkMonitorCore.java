/*
 * Process-wide coordinator for network monitoring. init stores the host's collaborators, registers
 * the settings parser and lifecycle hooks, and queues rule and session loading on the supplied
 * executor. Interceptors call shouldInterceptUrl to decide whether to trace a request and
 * getSampleRateForUrl for its rate, then hand finished events to recordNetworkEvent, which stores
 * them through a lazily created session controller. The report trigger closes the session on a
 * background switch or when a period elapses, then re-registers itself from the current rule.
 * Lifecycle switches fan out to registered ForegroundStateListener objects such as
 * TimedEntryCache.
 */
package com.alibaba.sdk.android.networkmonitor;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject;
import com.aliyun.emas.apm.lifecycle.LifecycleObserver;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.privacy.PrivacySwitchProvider;
import com.aliyun.emas.apm.report.ReportTrigger;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.TriggerType;
import com.aliyun.emas.apm.session.SessionController;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.util.NetworkUtils;
import com.aliyun.emas.apm.util.SampleUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NetworkMonitorCore {

    public ApmSession session;
    public CustomKeyValueProvider customKeyValueProvider;
    public volatile SessionController sessionController;
    /**
     * 0 means not initialized, 1 initializing and 2 ready; shouldInterceptUrl and
     * recordNetworkEvent act only at 2.
     */
    public final AtomicInteger initState = new AtomicInteger(0);
    public Context appContext;
    public ApmOptions options;
    public SettingProvider settingProvider;
    public Logger logger;
    public Reporter reporter;
    public PrivacySwitchProvider privacySwitchProvider;
    /**
     * Copy-on-write, so a listener can be added from any thread while a lifecycle callback is
     * iterating the list.
     */
    public final List lifecycleListeners = new CopyOnWriteArrayList();
    public StartupTime startupTime;
    public ExecutorService executor;

    public static NetworkMonitorCore getInstance() {
        return SingletonHolder.instance;
    }

    public void init(ApmOptions options, SettingProvider settingProvider, Logger logger, Reporter reporter, ApmSession session, StartupTime startupTime, PrivacySwitchProvider privacySwitchProvider, ExecutorService executorService, CustomKeyValueProvider customKeyValueProvider) {
        // An empty app key aborts before the state changes, so a later call with a valid key can
        // still initialize.
        if (TextUtils.isEmpty(options.getAppKey())) {
            logger.w("init network monitor failed. please check params.");
            return;
        }
        // Only the first caller to move the state from 0 to 1 runs setup. Concurrent or later
        // callers return at once, even while that setup is still in progress.
        if (initState.compareAndSet(0, 1)) {
            this.appContext = options.getApplication().getApplicationContext();
            this.logger = logger;
            this.reporter = reporter;
            this.settingProvider = settingProvider;
            this.options = options;
            this.session = session;
            this.privacySwitchProvider = privacySwitchProvider;
            this.startupTime = startupTime;
            this.executor = executorService;
            Initializer.selfInit();
            this.customKeyValueProvider = customKeyValueProvider;
            // Registered before the rule is requested so the network settings block can be parsed
            // into a NetworkEventRule, the only rule type that shouldInterceptUrl and
            // updateReportTrigger accept.
            settingProvider.setTransform("network", new EventRuleParser());
            AppLifecycleSubject.getInstance().addObserver(new LifecycleObserver() {
                public void onBackground(Activity activity) {
                    if (!NetworkMonitorCore.this.lifecycleListeners.isEmpty()) {
                        long now = SystemClock.elapsedRealtime();
                        Iterator iterator = NetworkMonitorCore.this.lifecycleListeners.iterator();

                        while(iterator.hasNext()) {
                            ForegroundStateListener listener = (ForegroundStateListener)iterator.next();
                            listener.onBackground(now);
                        }
                    }

                }

                public void onForeground(Activity activity) {
                    // Only a return from background counts, not the very first activity
                    if (AppLifecycleSubject.getInstance().getActiveActivityCount() == 1 && AppLifecycleSubject.getInstance().getTotalActivityCount() != 1 && !NetworkMonitorCore.this.lifecycleListeners.isEmpty()) {
                        long now = SystemClock.elapsedRealtime();
                        Iterator iterator = NetworkMonitorCore.this.lifecycleListeners.iterator();

                        while(iterator.hasNext()) {
                            ForegroundStateListener listener = (ForegroundStateListener)iterator.next();
                            listener.onForeground(now);
                        }
                    }

                }
            });
            // When the rule arrives, updateReportTrigger runs on the executor and adds or removes
            // the periodic report trigger.
            settingProvider.getEventRuleAsync("network").addOnSuccessListener(executorService, rule -> NetworkMonitorCore.this.updateReportTrigger((EventRule) rule));
            executorService.execute(new Runnable() {
                public void run() {
                    // Builds the session controller on the executor, so later callers of
                    // getSessionController usually find it already set.
                    NetworkMonitorCore.this.getSessionController();
                }
            });
            // State 2 is set once the asynchronous work has only been queued, so the rule and the
            // controller may not be ready yet.
            this.initState.set(2);
        }

    }

    public boolean isExcludedUrl(String url) {
        return false;
    }

    public PrivacySwitchProvider getPrivacySwitchProvider() {
        return this.privacySwitchProvider;
    }

    /**
     * Double-checked locking on a volatile field: the controller is built once, from the options
     * and session stored by init, and the lock is taken only while the field is still null. This
     * needs init to have run first.
     */
    public final SessionController getSessionController() {
        if (this.sessionController == null) {
            synchronized (this) {
                if (this.sessionController == null) {
                    this.sessionController = new MonitorSessionController(this.options.getApplication(), this.options, this.session, this.startupTime, ".network.monitor", this.logger, this.reporter, this.settingProvider, this.executor);
                }
            }
        }

        return this.sessionController;
    }

    // A rule written as /regex/ is matched as a pattern, otherwise as a substring
    public static boolean urlMatches(String ruleUrl, String url) {
        try {
            if (ruleUrl.startsWith("/") && ruleUrl.endsWith("/")) {
                int lastSlash = ruleUrl.lastIndexOf('/');
                String regex = ruleUrl.substring(1, lastSlash);
                return Pattern.matches(regex, url);
            } else {
                return url.trim().contains(ruleUrl.trim());
            }
        } catch (Exception e) {
            // A bad regex or a null argument also ends here as a non-match.
            return false;
        }
    }

    /**
     * Decides whether a request is traced. It returns false before init completes, for an empty
     * url, for URLs containing either APM gateway address, when no enabled NetworkEventRule is
     * set, or when the sample check misses.
     */
    public boolean shouldInterceptUrl(String url) {
        if (this.initState.get() != 2) {
            Log.d("Apm-NetworkMonitor","network monitor not init\uff0c not intercept for url: " + url);
            return false;
        } else if (TextUtils.isEmpty(url)) {
            return false;
        } else if (!url.contains("https://apm-gateway.aliyuncs.com") && !url.contains("https://pre-apm-gateway.aliyuncs.com")) {
            EventRule eventRule = this.settingProvider.getEventRuleSync("network");
            if (eventRule instanceof NetworkEventRule) {
                if (eventRule.isEnable()) {
                    NetworkEventRule networkRule = (NetworkEventRule)eventRule;
                    Set urlRules = networkRule.getUrlRules();
                    double sampleRate = eventRule.getSampleRate();
                    if (urlRules != null && !urlRules.isEmpty()) {
                        Iterator iterator = urlRules.iterator();
                        while (iterator.hasNext()) {
                            NetworkEventRule.UrlSampleRule urlRule = (NetworkEventRule.UrlSampleRule)iterator.next();
                            if (urlMatches(urlRule.getUrl(), url)) {
                                sampleRate = urlRule.getSampleRate();
                                break;
                            }
                        }

                        if (!SampleUtils.INSTANCE.hitSample(sampleRate)) {
                            this.logger.d("not hit sample for url: " + url);
                            return false;
                        }

                        return true;
                    } else {
                        if (!SampleUtils.INSTANCE.hitSample(sampleRate)) {
                            this.logger.d("not hit sample for url: " + url);
                            return false;
                        }

                        return true;
                    }
                } else {
                    this.logger.d("not enable network for url: " + url);
                    return false;
                }
            } else {
                this.logger.d("do not have network rule");
                return false;
            }
        } else {
            return false;
        }
    }

    public Logger getLogger() {
        return this.logger;
    }

    /**
     * Registered with the reporter only while an enabled NetworkEventRule is present; trigger
     * types other than the two checked below are ignored.
     */
    public ReportTrigger reportTrigger = new ReportTrigger() {
        public String name() {
            return "network";
        }

        public void onReportTrigger(TriggerType triggerType) {
            if (triggerType == TriggerType.SWITCHING_BG || triggerType == TriggerType.PERIODIC) {
                // The session is closed first. The trigger is then re-registered from the current
                // rule, so a changed period or enabled flag takes effect.
                NetworkMonitorCore.this.getSessionController().closeSession();
                EventRule rule = NetworkMonitorCore.this.settingProvider.getEventRuleSync("network");
                NetworkMonitorCore.this.updateReportTrigger(rule);
            }

        }
    };

    /**
     * A null rule, a rule of another type or a disabled rule removes the trigger. An enabled
     * NetworkEventRule adds it with its reportPeriodicity, which the parser defaults to 60000 ms.
     */
    public final void updateReportTrigger(EventRule eventRule) {
        if (eventRule instanceof NetworkEventRule) {
            if (eventRule.isEnable()) {
                NetworkEventRule networkRule = (NetworkEventRule)eventRule;
                this.reporter.addReportTrigger(this.reportTrigger, networkRule.getReportPeriodicity());
            } else {
                this.reporter.removeReportTrigger(this.reportTrigger);
            }
        } else {
            this.reporter.removeReportTrigger(this.reportTrigger);
        }

    }

    /**
     * Events are dropped before init completes or when no rule exists. The rule-wide sample rate,
     * not a URL-specific one, is passed to persistEvent.
     */
    public void recordNetworkEvent(String url, JSONObject event) {
        if (initState.get() == 2) {
            logger.d("record network event for url: " + url);
            EventRule eventRule = settingProvider.getEventRuleSync("network");
            if (eventRule != null) {
                getSessionController().persistEvent("network", event, eventRule.getSampleRate().doubleValue());
            }
        }
    }

    /**
     * Each listener receives every later switch. The list keeps duplicates if the same listener is
     * added twice.
     */
    public void addLifecycleListener(ForegroundStateListener listener) {
        this.lifecycleListeners.add(listener);
    }

    /**
     * Returns 0.0 when no NetworkEventRule is set, the first matching URL rule's rate when one
     * matches, and otherwise the rule-wide rate. Unlike shouldInterceptUrl, it checks neither init
     * state nor the enabled flag.
     */
    public double getSampleRateForUrl(String url) {
        double sampleRate = 0.0;
        EventRule rule = settingProvider.getEventRuleSync("network");
        if (rule instanceof NetworkEventRule){
            NetworkEventRule networkEventRule = (NetworkEventRule) rule;
            Set urlRules = networkEventRule.getUrlRules();
            double ruleSampleRate = networkEventRule.getSampleRate();
            if (urlRules != null && !urlRules.isEmpty()) {
                Iterator iterator = urlRules.iterator();

                while(iterator.hasNext()) {
                    NetworkEventRule.UrlSampleRule urlRule = (NetworkEventRule.UrlSampleRule)iterator.next();
                    if (urlMatches(urlRule.getUrl(), url)) {
                        sampleRate = urlRule.getSampleRate();
                        return sampleRate;
                    }
                }
            }
            return ruleSampleRate;
        }
        return sampleRate;
    }

    /**
     * Reads appContext and customKeyValueProvider, both set by init, so it needs a completed init.
     * Carrier and network type are looked up again on each call.
     */
    public MonitorRecord.NetworkInfo2 buildNetworkInfo() {
        MonitorRecord.NetworkInfo2 networkInfo = new MonitorRecord.NetworkInfo2();
        NetworkUtils networkUtils = NetworkUtils.INSTANCE;
        networkInfo.setCarrier(networkUtils.getCarrier(this.appContext));
        networkInfo.setNetworkType(networkUtils.getNetworkType(appContext));
        networkInfo.setCustomKeyValues(this.customKeyValueProvider.getCachedCustomKeyValues());
        return networkInfo;
    }

    /**
     * Loaded on the first getInstance call, giving one lazily created core per process.
     */
    public abstract static class SingletonHolder {
        public static final NetworkMonitorCore instance = new NetworkMonitorCore();
    }
}
