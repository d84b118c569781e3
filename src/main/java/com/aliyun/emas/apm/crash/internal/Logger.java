package com.aliyun.emas.apm.crash.internal;

import com.aliyun.emas.apm.TagLogger;

/** Logger of the crash analysis parts (tag "ApmCrash"). */
public abstract class Logger {

    private static final com.aliyun.emas.apm.logger.Logger LOGGER = new TagLogger("ApmCrash");

    public static com.aliyun.emas.apm.logger.Logger getLogger() {
        return LOGGER;
    }
}
