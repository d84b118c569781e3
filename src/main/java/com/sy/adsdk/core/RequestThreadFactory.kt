/*
 * Creates request threads named syadsdk_thread_req_#1, #2, and so on, which raise their Android
 * priority to urgent-display before running the task.
 */
package com.sy.adsdk.core

import android.os.Handler
import android.os.Process
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class RequestThreadFactory : ThreadFactory {
    val threadNumber = AtomicInteger(1)
    override fun newThread(r: Runnable): Thread {
        val workHandler: Handler = TaskScheduler.workHandler
        return Thread({
            try {
                // This is called inside the new thread because Process.setThreadPriority changes
                // the priority of the calling thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)
            } catch (ignore: Throwable) {
            }
            r.run()
        }, "syadsdk_thread_req_#" + threadNumber.getAndIncrement()).also { thread ->
            try {
                // NORM_PRIORITY + 5 equals MAX_PRIORITY (10). Any error raised here is ignored.
                thread.priority = Thread.NORM_PRIORITY + 5
            } catch (ignore: Throwable) {
            }
        }
    }
}
