/*
 * Entry point that hands the APM host's collaborators to the shared NetworkMonitorCore singleton
 * and returns a handle object that holds no state of its own.
 */
package com.alibaba.sdk.android.networkmonitor;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.annotations.concurrent.Background;
import com.aliyun.emas.apm.keyvalue.CustomKeyValueProvider;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.privacy.PrivacySwitchProvider;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.concurrent.ExecutorService;

public class ApmNetworkMonitor {

    /**
     * Every call goes to the core's init. That init returns early when the app key is empty and
     * ignores every call after the first one with a non-empty key, so only that first call's
     * arguments take effect. A new handle is still returned each time.
     */
    public static ApmNetworkMonitor create(ApmSession session, SettingProvider settingProvider, Reporter reporter, ApmOptions options, StartupTime startupTime, CustomKeyValueProvider customKeyValueProvider, PrivacySwitchProvider privacySwitchProvider, @Background ExecutorService executor, Logger logger) {
        NetworkMonitorCore.getInstance().init(options, settingProvider, logger, reporter, session, startupTime, privacySwitchProvider, executor, customKeyValueProvider);
        return new ApmNetworkMonitor();
    }
}
