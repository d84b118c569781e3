/*
 * Sends queued GET report requests one at a time on a dedicated HandlerThread and retries a failed
 * first attempt once. enqueue starts the thread on first use, adds the job and calls scheduleSend,
 * which posts message 100 only when the queue has work and nothing is in flight. The handler
 * claims the sending flag, takes a job and calls sendReport. Every outcome path in
 * ReportResponseListener and sendReport clears sending and calls scheduleSend again, except the
 * immediate retry, which keeps the flag while it resends.
 */
package com.sy.adsdk.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.sy.adsdk.api.ad.AdError
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object ReportQueue {
    var handlerThread: HandlerThread? = null
    /**
     * Volatile because scheduleSend and the response listener read it without holding handlerLock.
     */
    @Volatile var handler: Handler? = null

    val jobQueue: BlockingQueue<ReportJob> = LinkedBlockingQueue()
    val released = AtomicBoolean(false)
    /**
     * True while a job is in flight; it serializes sends across the queue.
     */
    val sending = AtomicBoolean(false)
    val handlerLock = Any()
    val queueLock = Any()

    /**
     * The callback receives success, an error code and a message.
     */
    class ReportJob(
        var url: String = "",
        var headers: Map<String, String>? = null,
        val callback: ((Boolean, Int, String?) -> Unit)? = null,
        val userAgent: String = "",
        val maxRetry: Int = 0,
        val retryMode: Int = 0,
        var retryDelay: Long = 0L,  // 0 = retry immediately, > 0 = delayed retry
        val allowCache: Boolean = false
    ) {
        // sendReport increments attempts before each send; retried marks that a retry was issued.
        var attempts = 0
        var retried = false
    }

    object ReportHandlerCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            // message 100: take the next queued job and send it
            if (msg.what == 100) {
                try {
                    // compareAndSet makes extra message-100 posts harmless while a job is in
                    // flight.
                    if (sending.compareAndSet(false, true)) {
                        // A timed-out poll releases the flag; scheduleSend then returns at once
                        // when the queue is empty, so no loop forms.
                        val job = jobQueue.poll(100, TimeUnit.MILLISECONDS)
                        if (job != null) {
                            sendReport(job, false)
                        } else {
                            sending.set(false)
                            scheduleSend()
                        }
                    }
                } catch (e: Exception) {
                    Logger2.instance.logException(e)
                    sending.set(false)
                    scheduleSend()
                }
            }
            // Returning false lets the Handler's own handleMessage run, which does nothing for a
            // plain Handler.
            return false
        }
    }

    class ReportResponseListener(val job: ReportJob) : HttpRequestListener {
        override fun onProgress(progress: Int, total: Long) {}
        override fun onResponse(response: HttpResponse) {
            try {
                if (response.isSuccess) {
                    sending.set(false)
                    job.callback?.invoke(true, 0, null)
                    scheduleSend()
                    return
                }

                // retryMode 1 retries only network errors and 2 only server errors; any other mode
                // never retries.
                if ((job.retryMode == 1 && response.isNetworkError) || (job.retryMode == 2 && response.isServerError)) {
                    // only the first attempt is retried
                    if (job.attempts <= 1) {
                        // A delayed retry frees the queue for other jobs and re-enqueues this job
                        // after retryDelay milliseconds.
                        if (job.retryDelay > 0) {
                            sending.set(false)
                            handler?.postDelayed({
                                job.retried = true
                                enqueue(job)
                            }, job.retryDelay)
                            scheduleSend()
                            return
                        }
                        job.retried = true
                        sendReport(job, true)
                        return
                    }
                }

                sending.set(false)
                job.callback?.invoke(false, response.errorCode(0), response.message)
                scheduleSend()
            } catch (th: Throwable) {
                Logger2.instance.logException(th)
                sending.set(false)
                job.callback?.invoke(false, response.errorCode(0), th.message)
                scheduleSend()
            }
        }
    }

    @Synchronized
    fun enqueue(job: ReportJob?) {
        if (job == null) return
        try {
            if (released.get()) {
                // Jobs offered after release fail at once with code -101.
                job.callback?.invoke(false, -101, "monitor is released")
                return
            }

            ensureHandler()

            // The default LinkedBlockingQueue capacity is Int.MAX_VALUE, so code -102 is reached
            // only at that size.
            if (!jobQueue.offer(job)) {
                job.callback?.invoke(false, -102, "Queue is full")
                return
            }
            scheduleSend()
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    /**
     * Creates the thread and handler once; later calls find handler set and return.
     */
    fun ensureHandler() {
        synchronized(handlerLock) {
            if (handler == null) {
                handlerThread = HandlerThread("syadsdk_thread_urlmoni").also { 
                    it.start()
                    handler = Handler(it.looper, ReportHandlerCallback)
                }
            }
        }
    }

    /**
     * Does nothing while handler is still null, so jobs wait until ensureHandler has run.
     */
    fun scheduleSend() {
        synchronized(queueLock) {
            if (jobQueue.isEmpty()) return
            if (sending.get()) return
            handler?.sendEmptyMessage(100)
        }
    }

    fun sendReport(job: ReportJob, isRetry: Boolean) {
        try {
            if (Logger2.enabled) {
                Logger2.instance.logMessage("exec url new report, params.retry=$isRetry, job.retry=${job.retried}, retryDelay=${job.retryDelay}, reqCount=${job.attempts}")
            }
            val req = HttpRequest(job.url)
            var hasUA = false
            // Only an exact "User-Agent" key suppresses the job's userAgent; other spellings add a
            // second header.
            job.headers?.forEach { (key, value) ->
                if (key == "User-Agent") hasUA = true
                req.header(key, value)
            }
            if (!hasUA) {
                req.header("User-Agent", job.userAgent)
            }
            
            job.attempts++
            req.allowCache = job.allowCache
            req.cacheKey = job.maxRetry
            req.slotKey = job.maxRetry
            req.retryOnFailure = true
            req.forceLoad = true
            req.method = "GET"
            req.send(ReportResponseListener(job))
        } catch (th: Throwable) {
            Logger2.instance.logException(th)
            // A send that throws still frees the queue and reports ERROR_ADREQUEST to the
            // callback.
            sending.set(false)
            job.callback?.invoke(false, AdError.ERROR_ADREQUEST, th.message)
            scheduleSend()
        }
    }
}
