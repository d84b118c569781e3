package com.aliyun.emas.apm.mem.monitor

import com.aliyun.emas.apm.logger.Logger
import com.aliyun.emas.apm.report.Reporter

/**
 * Logger and reporter of the memory monitor, set when the monitor starts. The heap analysis and
 * leak sending services run in their own components and read them from here.
 */
class MonitorHolder private constructor() {

    @Volatile
    var logger: Logger? = null

    @Volatile
    var reporter: Reporter? = null

    companion object {
        private val INSTANCE = MonitorHolder()

        @JvmStatic
        fun getInstance(): MonitorHolder = INSTANCE
    }
}
