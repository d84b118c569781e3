/*
 * Offers one place to run callbacks on the main thread, on a single dedicated HandlerThread, or on
 * one of two thread pools. Each callback is wrapped so that a throw is logged instead of escaping.
 * Main-thread calls run inline when already on the main looper and are posted otherwise. A timeout
 * gets an increasing id stored in intervalTasks plus a delayed message on the work handler;
 * MessageCallback looks the id up when the message arrives, and cancelTask removes both the entry
 * and any pending message. Interval messages repost themselves through scheduleInterval for as
 * long as an entry exists for their id.
 */
package com.sy.adsdk.core

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object TaskScheduler {

    private val mainHandler = Handler(Looper.getMainLooper())

    /** 是否在主线程 */
    fun isMainThread(): Boolean {
        // If the looper check throws, the caller is treated as being on the main thread, so
        // runOnMain runs the callback inline.
        return try {
            Looper.myLooper() == Looper.getMainLooper()
        } catch (e: Throwable) {
            true
        }
    }

    /**
     * 在主线程执行或马上执行
     */
    fun runOnMainOrNow(callback: () -> Unit) {
        // Same as runOnMain with atFront false; this extra catch only guards the call itself.
        try {
            runOnMain(callback, false)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    /**
     * 在主线程
     */
    fun runOnMain(callback: () -> Unit, atFront: Boolean = false) {
        try {
            // On the main thread the callback runs synchronously before this returns, so atFront
            // has no effect there, and a throw from it lands in the catch below.
            if (isMainThread()) {
                callback()
            } else if (atFront) {
                // Jumps ahead of messages already queued on the main looper.
                mainHandler.postAtFrontOfQueue(FrontRunnable(callback))
            } else {
                mainHandler.post(PostRunnable(callback))
            }
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    /**
     * 在主线程延时执行
     */
    fun runDelayed(callback: () -> Unit, delayMilliseconds: Long) {
        try {
            // Always posts, even from the main thread, so the callback never runs inline. A delay
            // of 0 still waits for a later looper turn.
            mainHandler.postDelayed(DelayedRunnable(callback), delayMilliseconds)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }


    private class FrontRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            try {
                callback()
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }

    private class PostRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            try {
                callback()
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }

    private class DelayedRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            try {
                callback()
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }

    /**** 工作线程相关  */

    private val workHandler: Handler

    init {
        // A single thread, so every postOnWorkThread callback and every timeout or interval
        // message runs one at a time.
        val handlerThread = HandlerThread("syadsdk_thread")
        handlerThread.start()
        // MessageCallback handles messages sent with a payload; posted runnables run directly and
        // bypass it.
        workHandler = Handler(handlerThread.looper, MessageCallback)
    }

    /**
     * 在工作线程执行
     */
    fun postOnWorkThread(callback: () -> Unit) {
        try {
            workHandler.post(MainPostRunnable(callback))
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    private class MainPostRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            try {
                callback()
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }

    private val MSG_PAYLOAD_INTERVAL: String = "syad_obj_interval"
    private val MSG_PAYLOAD_TIMEOUT = "syad_obj_timeout"
    /**
     * Starts at 0 and addAndGet hands out 1, 2, 3 and so on, so the -1 returned by scheduleTimeout
     * on failure can never be a real id.
     */
    private var timeoutSequence = AtomicInteger(0)

    /**
     * Keyed by the message's what, which is the same id used to cancel. It is written from
     * callers' threads and read on the work thread, hence the concurrent map.
     */
    private val intervalTasks: ConcurrentHashMap<Int, IntervalInfo> = ConcurrentHashMap()

    /**
     * 执行一个延时任务, 返回一个ID, 用于取消任务
     */
    @Synchronized
    fun scheduleTimeout(callback: () -> Unit, delayMilliseconds: Long): Int {
        try {
            // The entry is stored before the message is sent, so the handler finds it when the
            // delay ends.
            val id = timeoutSequence.addAndGet(1)
            intervalTasks[id] = IntervalInfo(id, callback, delayMilliseconds)
            val msg: Message = workHandler.obtainMessage()
            msg.what = id
            msg.obj = MSG_PAYLOAD_TIMEOUT
            // For example, a delay of 500 runs the callback about 500 ms later on the work thread,
            // unless cancelTask(id) runs first.
            workHandler.sendMessageDelayed(msg, delayMilliseconds)
            return id
        } catch (e: Throwable) {
            Logger2.logException(e)
        }

        return -1
    }

    /**
     * 取消一个定时任务
     */
    fun cancelTask(taskId: Int) {
        try {
            // removeMessages drops every queued message with this what, whether timeout or
            // interval. Removing the entry also means any message arriving afterwards is ignored,
            // which ends an interval chain.
            intervalTasks.remove(taskId)
            workHandler.removeMessages(taskId)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }


    private object MessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            try{
                if (msg.obj == MSG_PAYLOAD_INTERVAL) {
                    // 不应该为空的
                    if (intervalTasks.containsKey(msg.what)) {
                        // The next run is posted after the callback, also when it throws, so the
                        // period is measured from the end of each run. Repetition stops once
                        // cancelTask removes the entry.
                        val intervalInfo = intervalTasks[msg.what]
                        try {
                            intervalInfo?.callback?.invoke()
                        } finally {
                            intervalInfo?.let {
                                scheduleInterval(it.what, it.interval)
                            }
                        }
                    }
                } else if (msg.obj == MSG_PAYLOAD_TIMEOUT) {
                    // Runs once and then drops the entry, so the id is no longer valid after
                    // firing.
                    if (intervalTasks.containsKey(msg.what)) {
                        val intervalInfo = intervalTasks[msg.what]
                        intervalInfo?.callback?.invoke()
                        intervalTasks.remove(msg.what)
                    }
                }
            }catch (e: Throwable){
                Logger2.logException(e)
            }

            // Returning false lets the Handler's own handleMessage run afterwards; the handler is
            // created as a plain Handler without overriding it.
            return false
        }
    }

    /**
     * 延时后再次投递间隔消息
     */
    fun scheduleInterval(what: Int, delayMilliseconds: Long) {
        // Only posts the message. The callback and later period come from the intervalTasks entry
        // for what, so a message with no entry is ignored when it arrives.
        try {
            val msg: Message = workHandler.obtainMessage()
            msg.what = what
            msg.obj = MSG_PAYLOAD_INTERVAL
            workHandler.sendMessageDelayed(msg, delayMilliseconds)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    /**
     * what is both the map key and the message id. interval is the period used each time an
     * interval message reposts itself.
     */
    private data class IntervalInfo(val what: Int, var callback: (() -> Unit)?, var interval: Long)


    /**
     * 在线程池中执行
     */
    fun executeOnPool(callback: () -> Unit) {
        try {
            workExecutor.execute(BackgroundRunnable(callback))
        } catch (e: Throwable) {

        }

    }

    private class BackgroundRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            try {
                callback()
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }

    private val workExecutor: Executor
    /**
     * Capped at 4: 8 cores gives 4, 2 cores gives 2. These two properties must stay above the init
     * block that reads them, since object properties are initialized in text order.
     */
    private var corePoolSize = Runtime.getRuntime().availableProcessors().coerceAtMost(4)
    private var maxPoolSize = 64

    private val ioExecutor: Executor

    init {

        // 创建一个后台线程池

        val queue: BlockingQueue<Runnable> = LinkedBlockingQueue(128)

        val threadFactory = WorkThreadFactory()
        val handler = ThreadPoolExecutor.CallerRunsPolicy()

        // Threads beyond the core count appear only once the 128-slot queue is full. For example,
        // with 4 core threads busy and 128 tasks queued, the next task gets a fifth thread. With
        // 64 threads busy and the queue full, CallerRunsPolicy runs the task on the submitting
        // thread.
        val threadPoolExecutor =
            ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                30,
                TimeUnit.SECONDS,
                queue,
                threadFactory,
                handler
            )
        try {
            // Lets even core threads end after 30 idle seconds, so the pool can shrink to no
            // threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }

        this.workExecutor = threadPoolExecutor

        val queue1: BlockingQueue<Runnable> = LinkedBlockingQueue(64)
        val threadFactory1 = RequestThreadFactory()
        val handler1 = ThreadPoolExecutor.CallerRunsPolicy()

        // A second pool for executeAsync: 4 core threads, a 64-slot queue, up to 32 threads, and
        // the same caller-runs fallback once all of those are full.
        val threadPoolExecutor1 =
            ThreadPoolExecutor(
                4,
                32,
                30,
                TimeUnit.SECONDS,
                queue1,
                threadFactory1,
                handler1
            )
        try {
            threadPoolExecutor1.allowCoreThreadTimeOut(true)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }

        this.ioExecutor = threadPoolExecutor1
    }

    fun executeAsync(callback: () -> Unit) {
        try {
            // Uses the second pool, so this work does not compete for the first pool's queue.
            ioExecutor.execute(PoolRunnable(callback))
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }


    private class PoolRunnable(private val callback: () -> Unit) : Runnable {
        override fun run() {
            try {
                callback()
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }
}
