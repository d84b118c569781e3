/*
 * Keeps an offset between server time and the device clock, and formats and parses dates as
 * English GMT strings such as "Mon, 01 Jan 2024 00:00:00 GMT". A new SimpleDateFormat is built on
 * every call, because one instance must not be shared across threads.
 */
package com.aliyun.emas.apm.remote.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public abstract class ServerTime {

    private static volatile long serverTimeOffset = 0;

    public static String formatDate(Date date) {
        return createDateFormat().format(date);
    }

    public static long getServerTimeMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    private static DateFormat createDateFormat() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return dateFormat;
    }

    public static Date parseDate(String time) {
        try {
            return createDateFormat().parse(time);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static synchronized String getFormattedNow() {
        return formatDate(new Date(getServerTimeMillis()));
    }


    public static synchronized void setServerTime(long serverMillis) {
        // For example, a server time of 1000 with a device time of 400 stores an offset of 600,
        // which getServerTimeMillis then adds to every device reading.
        serverTimeOffset = serverMillis - System.currentTimeMillis();
    }

    /**
     * The unchecked generic cast lets a checked ParseException escape parseDate undeclared. The
     * RuntimeException return type lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
