/*
 * Adapts the Logger interface onto a LogWriter made for this instance's tag, and every level
 * method, with or without a throwable, forwards straight to the matching writer call. The level is
 * global rather than per tag, because setVerbose and configure both call the static
 * LogWriter.setLevel. The silenced flag lives in the companion and is shared by all instances, so
 * once configure runs, setVerbose on any logger is ignored.
 */
package com.aliyun.emas.apm

import android.text.TextUtils
import android.util.Log

import com.aliyun.emas.apm.logger.Logger

class TagLogger constructor(private val tag: String) : Logger {
    private val logger: LogWriter = LogWriter(tag)

    /**
     * Set logger level to VERBOSE or INFO, unless the level has been fixed by [configure].
     *
     * @param verbose Whether or not to show verbose level logcat.
     */
    fun setVerbose(verbose: Boolean) {
        if (silenced) {
            return
        }
        val level = if (verbose) Log.VERBOSE else Log.INFO
        LogWriter.setLevel(level)
    }

    override fun d(msg: String) {
        logger.debug(msg)
    }

    override fun e(msg: String) {
        logger.error(msg)
    }

    /**
     * An empty tag reuses this logger. Otherwise a new logger is made whose tag appends the given
     * one, e.g. parent "apm" with "lag" gives "apm-lag".
     */
    override fun getLogger(tag: String): Logger {
        return if (TextUtils.isEmpty(tag)) {
            this
        } else {
            TagLogger("${this.tag}-$tag")
        }
    }

    override fun i(msg: String) {
        logger.info(msg)
    }

    override fun v(msg: String) {
        logger.verbose(msg)
    }

    override fun w(msg: String) {
        logger.warn(msg)
    }

    override fun d(msg: String, e: Throwable?) {
        logger.debug(msg, e)
    }

    override fun e(msg: String, e: Throwable?) {
        logger.error(msg, e)
    }

    override fun i(msg: String, e: Throwable?) {
        logger.info(msg, e)
    }

    override fun v(msg: String, e: Throwable?) {
        logger.verbose(msg, e)
    }

    override fun w(msg: String, e: Throwable?) {
        logger.warn(msg, e)
    }

    companion object {
        private var silenced = false

        fun setSilenced(value: Boolean) {
            silenced = value
        }

        /**
         * Sets the level and makes later [setVerbose] calls ignored.
         */
        fun configure(level: Int) {
            LogWriter.setLevel(level)
            setSilenced(true)
        }
    }
}
