/*
 * Static entry point for remote logging. create initialises the shared RemoteManager with the
 * event subscriber, settings, options, reporter, logger and executor. The remaining static methods
 * forward log lines, level changes and upload requests to LogDispatcher or RemoteManager.
 * Instances carry no state, and the private constructor makes create the only way to obtain one.
 */
package com.aliyun.emas.apm.remote.log;

import androidx.annotation.NonNull;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.events.Subscriber;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.settings.SettingProvider;

import java.util.concurrent.ExecutorService;

public class ApmRemoteLog {

    public static ApmRemoteLog create(Subscriber subscriber, SettingProvider provider, ApmOptions opt, Reporter report, Logger logger, ExecutorService service) {
        RemoteManager.getInstance().init(subscriber, provider,opt,report,logger,service);
        return new ApmRemoteLog();
    }

    public static void d(String name, String message, String version) {
        LogDispatcher.debug(name,message,version);
    }

    public static void e(String name, String message, String version) {
        LogDispatcher.error(name,message,version);
    }

    public static void i(String name, String message, String version) {
        LogDispatcher.info(name,message,version);
    }

    public static void positiveUploadLog(String name) {
        RemoteManager.getInstance().triggerPositiveUpload(name);
    }

    /**
     * The level reaches RemoteManager as its enum constant name. A null argument is ignored
     * despite the annotation.
     */
    public static void updateLogLevel(@NonNull ApmRemoteLogLevel logLevel) {
        if(logLevel == null) {
            return;
        }
        RemoteManager.getInstance().setLogLevel(logLevel.name());
    }

    public static void v(String name, String message, String version) {
        LogDispatcher.verbose(name,message,version);

    }

    public static void w(String name, String message, String version) {
        LogDispatcher.warn(name,message,version);
    }

    /**
     * These overloads pass the Throwable along in place of a version string.
     */
    public static void e(String name, String message, Throwable original) {
        LogDispatcher.error(name,message,original);
    }

    public static void w(String name, String message, Throwable original) {
        LogDispatcher.warn(name,message,original);
    }

    private ApmRemoteLog() {
    }

}
