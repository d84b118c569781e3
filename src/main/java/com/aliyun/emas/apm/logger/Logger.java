package com.aliyun.emas.apm.logger;

/**
 * Logger of the APM parts; getLogger gives a child logger with a sub tag.
 */
public interface Logger {

    void v(String msg);

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void e(String msg);

    void v(String msg, Throwable e);

    void d(String msg, Throwable e);

    void i(String msg, Throwable e);

    void w(String msg, Throwable e);

    void e(String msg, Throwable e);

    Logger getLogger(String tag);
}
