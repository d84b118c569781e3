package com.aliyun.emas.apm.util;

import android.app.Application;

public abstract class ProcessUtils {

    /** The main process is the one named after the package. */
    public static boolean isMainProcess(Application application) {
        return application.getPackageName().equals(Application.getProcessName());
    }
}
