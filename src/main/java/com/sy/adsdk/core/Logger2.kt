/*
 * Writes caller-tagged, timestamped lines to a FileLogWriter when logging is enabled. init sets
 * the shared enabled flag and, when it is on, creates the writer for syad.log under the external
 * files directory or, failing that, internal storage. Every write path runs through writeLog,
 * which finds the calling frame with callerInfo, formats time, tag and location with the message,
 * and swallows any error. The companion holds the shared state and forwards static calls to one
 * instance, so before init, or with logging off, writes do nothing.
 */
package com.sy.adsdk.core

import android.content.Context
import android.text.TextUtils

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class Logger2 {

    /**
     * Checks enabled before calling writeLog, which checks it again; the outer check only saves
     * the call.
     */
    fun logIfEnabled(tagSuffix: String, message: String) {
        if (enabled) {
            writeLog(tagSuffix, message, null)
        }
    }

    /**
     * Caller location for one log line; the all-Unknown value with tag SYAdUnknown marks that
     * logging is off or no caller frame was found.
     */
    data class CallerInfo(
        val tag: String,
        val className: String,
        val methodName: String,
        val lineNumber: Int
    )

    /**
     * Walks the current thread's stack to the first frame outside the logging code and turns it
     * into a tag plus the short class name, method and line.
     */
    fun callerInfo(tagSuffix: String): CallerInfo {
        if (!enabled) {
            return CallerInfo("SYAdUnknown", "Unknown", "Unknown", 0)
        }
        val stack = Thread.currentThread().stackTrace
        /**
         * Starts at index 5 to pass the logging call frames, then skips frames matching LogUtils
         * or belonging to this logger class.
         * A tagSuffix of "Net" gives tag "SYAd_Net"; an empty suffix gives "SYAd".
         */
        for (i in 5 until stack.size) {
            val frame = stack[i]
            val ownClass = Logger2::class.java.name
            // Nested classes such as the companion appear as Logger2$Companion, so the prefix test
            // also counts them as own frames.
            val isOwnFrame = frame.className == ownClass || frame.className.startsWith("$ownClass$")
            if (!ShakeParamParser.matches(frame.className, "LogUtils") && !isOwnFrame) {
                // For example, com.sy.adsdk.core.HostService becomes HostService.
                val shortClass = frame.className.substringAfterLast('.')
                val prefix = "SYAd" + "_"
                val tag = if (tagSuffix == "") "SYAd" else prefix + tagSuffix
                return CallerInfo(tag, shortClass, frame.methodName, frame.lineNumber)
            }
        }
        return CallerInfo("SYAdUnknown", "Unknown", "Unknown", 0)
    }

    fun writeLog(tagSuffix: String, message: String, throwable: Throwable?) {
        try {
            if (!enabled) return
            val info = callerInfo(tagSuffix)
            val suffix = "[" + info.className + " " + info.methodName + ":" + info.lineNumber + "] ▶ " + message
            // Without a writer from init the call returns here and writes nothing.
            val logger = fileLogger ?: return
            if (!TextUtils.isEmpty(suffix)) {
                var time: String = ""
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    // If formatting fails the time stays empty and the written line starts with ",
                    // ".
                    time = sdf.format(Date().also { it.setTime(System.currentTimeMillis()) })
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                logger.write(time + ", " + info.tag + ", " + suffix)
            }
            // A throwable gets its own line with the full stack trace, written after the message
            // line.
            if (throwable != null) {
                var time: String = ""
                try {
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                    time = sdf.format(Date().also { it.setTime(System.currentTimeMillis()) })
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                logger.write(time + ", " + info.tag + ", " + throwable.stackTraceToString())
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * errorHandler runs only when report is true and a throwable is given, and only after the
     * write; anything it throws is swallowed.
     */
    fun logDetailed(tagSuffix: String, message: String, throwable: Throwable?, report: Boolean) {
        try {
            writeLog(tagSuffix, message, throwable)
            if (report && throwable != null) {
                errorHandler?.invoke(throwable)
            }
        } catch (e: Throwable) {
        }
    }

    fun log(message: String) {
        writeLog("", message, null)
    }

    fun logMessage(message: String) {
        logIfEnabled("", message)
    }

    fun logWithTag(tag: String, message: String) {
        writeLog(tag, message, null)
    }

    /**
     * The empty message still produces a location line, followed by a second line with the stack
     * trace.
     */
    fun logException(throwable: Throwable?) {
        try {
            writeLog("", "", throwable)
        } catch (e: Throwable) {
        }
    }

    fun init(enable: Boolean, context: Context) {
        // Turning logging off keeps any existing writer, but every write checks enabled first.
        enabled = enable
        if (enable) {
            // getExternalFilesDir can return null, for example when external storage is
            // unavailable, so the internal files directory is the fallback.
            val extDir = context.getExternalFilesDir("syad" + "/log")
            val dir = extDir ?: File(context.getFilesDir(), "syad" + "/log")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, "syad.log")
            // The second argument works out to 3072 * 1024 = 3,145,728.
            fileLogger = FileLogWriter(file.getAbsolutePath(), 3072 * 1024L)
        }
    }

    companion object {
        /**
         * The single instance that all companion functions forward to; enabled, fileLogger and
         * errorHandler are companion fields shared by every instance.
         */
        @JvmField
        val instance: Logger2 = Logger2()

        @JvmField
        var enabled = false
        @JvmField
        var fileLogger: FileLogWriter? = null
        @JvmField
        var errorHandler: ((Throwable) -> Unit)? = null

        @JvmOverloads
        fun logDetailed(message: String, throwable: Throwable? = null, report: Boolean = false) {
            instance.logDetailed("", message, throwable, report)
        }

        fun log(message: String) {
            instance.log(message)
        }

        fun logMessage(message: String) {
            instance.logMessage(message)
        }

        fun logWithTag(tag: String, message: String) {
            instance.logWithTag(tag, message)
        }

        fun logException(throwable: Throwable?) {
            instance.logException(throwable)
        }

        fun init(enable: Boolean, context: Context) {
            instance.init(enable, context)
        }
    }
}
