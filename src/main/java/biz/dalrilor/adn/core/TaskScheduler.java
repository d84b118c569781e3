/*
 * Lazily created singleton that runs work in two places: a bounded thread pool for background
 * tasks and a main-looper Handler for UI-thread, delayed and repeating tasks. Delayed and
 * repeating tasks get an integer id from a shared counter. They are stored in a concurrent map and
 * fired by messages whose what is that id and whose obj is a marker string. A task runs only while
 * its id is still in the map, so cancel takes effect even when a message is already queued. Errors
 * from tasks are caught and logged.
 */
package biz.dalrilor.adn.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskScheduler {

    public static volatile TaskScheduler instance;
    public final String threadNamePrefix = "bz_syp_ad_thread";
    public int corePoolSize = 0;
    public int maxPoolSize = 0;
    public Executor executor;

    public Handler handler;
    public AtomicInteger taskIdGenerator = new AtomicInteger(0);
    public ConcurrentHashMap<Integer, ScheduledTask> tasks = new ConcurrentHashMap<>();

    /**
     * A construction made after the singleton exists leaves handler and executor null, so callers
     * must go through getInstance.
     */
    public TaskScheduler() {
        if (instance != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                try {
                    // obj is compared by reference; this matches because the markers are the same
                    // string literals used when this class posts its messages.
                    if (msg.obj == "bz_syp_ad_obj_interval" && tasks.containsKey(msg.what)) {
                        final ScheduledTask task = tasks.get(msg.what);
                        if (task != null) {
                            try {
                                // The next run is posted in finally, so a repeating task keeps
                                // running even when one run throws; the exception is then logged
                                // below.
                                if (task.task != null) task.task.run();
                            } finally {
                                postInterval(task.id, task.delayMillis);
                            }
                        }
                    } else if (msg.obj == "bz_syp_ad_obj_timeout" && tasks.containsKey(msg.what)) {
                        final ScheduledTask task = tasks.get(msg.what);
                        if (task != null) {
                            // A one-shot task runs, then leaves the map.
                            if (task.task != null) task.task.run();
                            tasks.remove(msg.what);
                        }
                    }
                } catch (Throwable t) {
                    AdLog.error(t);
                }
                // Returning false lets the Handler also run its own handleMessage, which is a
                // no-op for a plain Handler.
                return false;
            }
        });

        // The core size is the processor count capped at 4, so 8 cores give 4 and 2 cores give 2.
        corePoolSize=Math.min(Runtime.getRuntime().availableProcessors(), 4);
        maxPoolSize=64;

        executor = createExecutor();
    }

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }

    public final Executor createExecutor() {
        // Threads beyond the core size start only once the queue holds 128 waiting tasks. When all
        // 64 threads are busy and the queue is full, CallerRunsPolicy runs the task on the
        // submitting thread.
        BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(128);
        final AtomicInteger threadId = new AtomicInteger(1);
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named with the prefix plus _#1, _#2 and so on, in creation order.
                return new Thread(r, threadNamePrefix + "_#" + (threadId.getAndIncrement()));
            }
        };
        RejectedExecutionHandler rejectHandler = new ThreadPoolExecutor.CallerRunsPolicy();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 30L,
                TimeUnit.SECONDS, queue, threadFactory, rejectHandler);
        try {
            // Core threads also exit after 30 idle seconds, so an idle pool drops to no threads.
            executor.allowCoreThreadTimeOut(true);
        } catch (Throwable t) {
            AdLog.error(t);
        }
        return executor;
    }

    /**
     * Runs the task on the pool, and any exception, including one from a null task, is logged
     * instead of killing the worker.
     */
    public static void execute(final Runnable task) {
        getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    AdLog.error(t);
                }
            }
        });
    }

    /**
     * Queues the task on the main thread with the same logging wrapper.
     */
    public static void post(final Runnable task) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    AdLog.error(t);
                }
            }
        });
    }

    /**
     * Ids start at 1 and increase by one per schedule; -1 means scheduling failed.
     */
    public static int scheduleTimeout(Runnable task, long delayMillis) {
        try {
            TaskScheduler scheduler = getInstance();
            int thisId = scheduler.taskIdGenerator.addAndGet(1);
            ScheduledTask scheduledTask = new ScheduledTask();
            scheduledTask.id = thisId;
            scheduledTask.task = task;
            scheduledTask.delayMillis = delayMillis;
            scheduler.tasks.put(thisId, scheduledTask);
            Message msg = scheduler.handler.obtainMessage();
            msg.what = thisId;
            msg.obj = "bz_syp_ad_obj_timeout";
            scheduler.handler.sendMessageDelayed(msg, delayMillis);
            return thisId;
        } catch (Throwable t) {
            AdLog.error(t);
        }
        return -1;
    }

    /**
     * The first run comes after delayMillis, and each later run comes delayMillis after the
     * previous run ends on the main thread, so long runs push the schedule back.
     */
    public static int scheduleRepeating(Runnable task, long delayMillis) {
        try {
            TaskScheduler scheduler = getInstance();
            int thisId = scheduler.taskIdGenerator.addAndGet(1);
            ScheduledTask scheduledTask = new ScheduledTask();
            scheduledTask.id = thisId;
            scheduledTask.task = task;
            scheduledTask.delayMillis = delayMillis;
            scheduler.tasks.put(thisId, scheduledTask);
            scheduler.postInterval(thisId, delayMillis);
            return thisId;
        } catch (Throwable t) {
            AdLog.error(t);
        }
        return -1;
    }

    /**
     * Removing the id stops the task, and removing the messages drops any pending delivery. A
     * repeating task that cancels itself inside its run still re-posts in finally, but the next
     * message finds no entry and does nothing.
     */
    public static void cancel(int id) {
        try {
            getInstance().tasks.remove(id);
            getInstance().handler.removeMessages(id);
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    /**
     * Does the same as cancel.
     */
    public static void cancelById(int id) {
        try {
            getInstance().tasks.remove(id);
            getInstance().handler.removeMessages(id);
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    /**
     * The message goes to the singleton's handler rather than this instance's.
     */
    public final void postInterval(int id, long delayMillis) {
        try {
            TaskScheduler scheduler = getInstance();
            Message msg = scheduler.handler.obtainMessage();
            msg.what = id;
            msg.obj = "bz_syp_ad_obj_interval";
            scheduler.handler.sendMessageDelayed(msg, delayMillis);
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    public static class ScheduledTask {
        public int id;
        public Runnable task;
        public long delayMillis;
    }
}
