/*
 * Queues analytics events in a local store and uploads them in batches. addEvent holds an event in
 * memory until the store is initialised and a device id exists, then inserts it encrypted and asks
 * for an upload. checkAndUploadFrom loads up to 100 rows, trims them to about 1 MiB and sends them
 * through UploadManager, whose result goes to handleUploadResult to delete or re-save the rows.
 * loopRunning allows one upload at a time and dataSize tracks the stored row count. The repeating
 * loop starts after store init, stops after five empty checks or a while in the background, and
 * restarts in the foreground.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class EventReporter {
    public static final EventReporter INSTANCE = new EventReporter();
    public final String tag = "EventReport";
    public final int batchSize = 10;
    public final int maxFailures = 5;
    /**
     * Set while a batch is loaded or uploaded; each early return after setting it clears it, and
     * the upload path clears it in the callback given to uploadList, so a value left true would
     * block later uploads.
     */
    public final AtomicBoolean loopRunning = new AtomicBoolean(false);
    /**
     * Stored row count, -1 until sendPendingAfterDbInit reads the store; inserts add one and
     * successful deletes subtract the number deleted.
     */
    public final AtomicLong dataSize = new AtomicLong(-1);

    /**
     * Events held because addEvent found no device id.
     */
    public final CopyOnWriteArrayList<ReportEvent> noDeviceIdList = new CopyOnWriteArrayList<>();
    /**
     * Events held because addEvent ran before store init finished.
     */
    public final CopyOnWriteArrayList<ReportEvent> dbNotReadyList = new CopyOnWriteArrayList<>();
    public int loopTaskId = 0;
    public int backgroundTaskId = 0;
    /**
     * True until store init finishes; while it is true, neither the foreground listener nor
     * tryStartLoopIfIdle starts the loop.
     */
    public boolean shouldStartLoop = true;
    public final AtomicBoolean dbInited = new AtomicBoolean(false);
    /**
     * Consecutive checks that found no stored rows; five in a row cancel the loop.
     */
    public final AtomicInteger emptyCheckCount = new AtomicInteger(0);
    /**
     * Failed uploads since the last success; reaching 3 starts the cool-down in
     * checkAndUploadFrom.
     */
    public final AtomicInteger failCount = new AtomicInteger(0);

    public final AtomicInteger coolCount = new AtomicInteger(0);

    public SdkInitializer initializer;

    public final HashMap<String, List<EventEntity>> pendingLists = new HashMap<>();

    public boolean started = false;

    public void sendPendingWhenDeviceIdReady() {
        // The started flag makes the device id callback be installed once; later calls return at
        // once.
        if (started) {
            return;
        }
        started = true;
        DeviceIdManager.getInstance().setCallback(new ResultCallback<String>() {
            @Override
            public void onResult(String s, Integer code, String msg) {
                try {
                    AdLog.log("deviceId generate success, try send pending list, size=" + noDeviceIdList.size());
                    if (!noDeviceIdList.isEmpty()) {
                        // Iterating a CopyOnWriteArrayList walks a snapshot, so removing each
                        // entry inside the loop is allowed; each event goes back through addEvent
                        // and is checked again for store and device id.
                        for (ReportEvent entity : noDeviceIdList) {
                            noDeviceIdList.remove(entity);
                            addEvent(entity.getEventId(), entity);
                        }
                    }
                } catch (Exception e) {
                    AdLog.log(e);
                }
            }
        });
    }

    public final void startEventLoop() {
        // The repeating task uses interval 30_000 and passes newThreadExec true, so each tick's
        // check runs as its own TaskScheduler task.
        loopTaskId = TaskScheduler.scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                checkDataAndUpload("loop", true);
            }
        }, 30_000);
        if (AdLog.isEnabled()) {
            AdLog.log("start event loop, id=" + loopTaskId);
        }
    }

    public final void sendPendingAfterDbInit() {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                long count = initializer.getStoredCount();
                // Only replaces the initial -1, so a count already moved by an insert is not
                // overwritten.
                dataSize.compareAndSet(-1, count);
                if (AdLog.isEnabled()) {
                    AdLog.log("init db success, datasize = " + count + "，try send pending list size="
                            + dbNotReadyList.size() +
                            ", no deviceid list size=" + noDeviceIdList.size());
                }
                if (!dbNotReadyList.isEmpty()) {
                    for (ReportEvent entity : dbNotReadyList) {
                        dbNotReadyList.remove(entity);
                        addEvent(entity.getEventId(), entity);
                    }
                }
            }
        });
    }

    /**
     * needSave is passed to handleUploadResult as the success flag: true deletes the rows from the
     * store, false raises their fail counts and saves them again.
     */
    public void flushPendingList(String eventId, boolean needSave) {
        try {
            if (TextUtils.isEmpty(eventId)) {
                return;
            }
            List<EventEntity> pending = pendingLists.get(eventId);
            if (pending == null || pending.isEmpty()) {
                return;
            }
            // Removed from the map before the asynchronous handling, so a second flush for the
            // same id finds nothing and the list is not processed twice.
            pendingLists.remove(eventId);
            handleUploadResult(needSave, pending, new Runnable() {
                @Override
                public void run() {
                    pending.clear();
                }
            });
        } catch (Throwable e) {
            AdLog.log(e);
            loopRunning.set(false);
        }
    }

    public final void handleUploadResult(final boolean success, final List<EventEntity> batch, final Runnable callback) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    failCount.set(0);
                    int deleteCount = initializer.deleteEvents(batch);
                    if (deleteCount > 0) {
                        dataSize.addAndGet(-deleteCount);
                    }
                } else {
                    // On failure each row's own fail count rises by one before it is saved back,
                    // while the shared failCount rises once per batch, not once per row.
                    for (EventEntity entity : batch) {
                        entity.setFailCount(entity.getFailCount() + 1);
                    }
                    initializer.saveEvents(batch);
                    failCount.addAndGet(1);
                }
                // The callback runs before the follow-up check because for uploads it clears
                // loopRunning; in the reverse order the check would see loopRunning still true and
                // return without uploading.
                if (callback != null) {
                    callback.run();
                }
                if (success) {
                    // After a success the next batch is checked at once on this task, so a backlog
                    // drains batch after batch without waiting for the loop.
                    checkDataAndUpload("api_success", false);
                }
            }
        });
    }

    public final synchronized void checkDataAndUpload(final String from, boolean newThreadExec) {
        // Skips the log for report calls while fewer than 100 rows are stored, which are the calls
        // that return without uploading.
        if (AdLog.isEnabled() && (!TextUtils.equals(from, "report") || dataSize.get() >= 100)) {
            AdLog.log("checkDataAndUpload from=" + from + ", mLoopChecking=" + loopRunning.get() + ", newThreadExec=" + newThreadExec);
        }
        if (newThreadExec) {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    checkAndUploadFrom(from);
                }
            });
        } else {
            checkAndUploadFrom(from);
        }
    }

    /**
     * Both check methods are synchronized on the instance, and a check started with newThreadExec
     * takes the lock again on its own thread.
     */
    public final synchronized void checkAndUploadFrom(final String from) {
        if (loopRunning.get()) {
            return;
        }
        try {
            if (!NetworkUtil.isNetworkAvailable(AppHolder.appStateMonitor.getContext())) {
                return;
            }
            // Cool-down example: with failCount at 3, the next three checks raise coolCount to 1,
            // 2 and 3 and return; the fourth resets both counters and goes on to upload.
            if (failCount.get() >= 3) {
                int coolCountValue = coolCount.addAndGet(1);
                if (coolCountValue <= 3) {
                    AdLog.log(tag, "fail cool count=" + coolCountValue);
                    return;
                } else {
                    coolCount.set(0);
                    failCount.set(0);
                }
            }

            loopRunning.set(true);
            // Checks triggered by addEvent upload only once at least 100 rows are stored; checks
            // from the loop and after a success upload any amount.
            if (TextUtils.equals(from, "report") && dataSize.get() < 100) {
                loopRunning.compareAndSet(true, false);
                return;
            }
            final List<EventEntity> list = initializer.loadEvents(100);
            if (AdLog.isEnabled() && !list.isEmpty()) {
                AdLog.log(tag, "running=" + loopRunning.get()
                        + ", from=" + from + ", list.size=" + list.size() + ", size=" + dataSize.get()
                        + ", failcount=" + failCount.get());
            }
            if (list.isEmpty()) {
                int count = emptyCheckCount.addAndGet(1);
                // Five consecutive empty loads cancel the repeating loop and reset loopTaskId to
                // 0, which lets the foreground listener or the next addEvent start it again.
                if (count >= 5) {
                    if (loopTaskId != 0) {
                        TaskScheduler.cancel(loopTaskId);
                        AdLog.log("stop event loop check noevent: id=" + loopTaskId + ", count=" + count);
                    }
                    loopTaskId = 0;
                }
                loopRunning.compareAndSet(true, false);
                return;
            }
            // A non-empty load resets the streak, so the five empty checks must come in a row.
            emptyCheckCount.set(0);
            // Caps the batch at 1,048,576 bytes of payload text, less the margin kept in
            // trimToSize.
            final List<EventEntity> batch = trimToSize(list, 1024L * 1024L);
            uploadList(batch, new Runnable() {
                @Override
                public void run() {
                    loopRunning.compareAndSet(true, false);
                    batch.clear();
                }
            });
        } catch (Exception e) {
            AdLog.log(e);
            loopRunning.compareAndSet(true, false);
        }
    }


    public void init(Context context) {
        AppHolder.appStateMonitor.addListener(new AppStateMonitor.AppStateListener() {
            @Override
            public void onForeground(int adtag) {
                // Returning to the foreground cancels the pending background stop and restarts the
                // loop if it was stopped and the store is ready.
                if (backgroundTaskId != 0) {
                    TaskScheduler.cancelById(backgroundTaskId);
                }
                backgroundTaskId = 0;
                if (loopTaskId == 0 && !shouldStartLoop) {
                    startEventLoop();
                }
            }

            @Override
            public void onBackground(int adtag, long foregroundDuration) {
                if (backgroundTaskId != 0) {
                    TaskScheduler.cancelById(backgroundTaskId);
                }
                // Going to the background schedules the loop's cancellation after 30_000,
                // replacing any earlier pending one, so a short stay in the background keeps the
                // loop running.
                backgroundTaskId = TaskScheduler.scheduleTimeout(new Runnable() {
                    @Override
                    public void run() {
                        TaskScheduler.cancel(loopTaskId);
                        AdLog.log("stop event loop background, id=" + loopTaskId);
                        loopTaskId = 0;
                        backgroundTaskId = 0;
                    }
                }, 30_000);
            }
        });
        initializer = new SdkInitializer();
        // Once the store is ready this marks it initialised, replays the events held for it,
        // starts the loop, and only then clears shouldStartLoop so restarts become allowed.
        initializer.init(context, new Runnable() {
            @Override
            public void run() {
                dbInited.compareAndSet(false, true);
                sendPendingAfterDbInit();
                startEventLoop();
                shouldStartLoop = false;
            }
        });
    }

    public final boolean tryStartLoopIfIdle() {
        // Starts the loop only when none is scheduled and store init has finished; returning true
        // makes addEvent skip its report check.
        if (loopTaskId == 0 && !shouldStartLoop) {
            startEventLoop();
            return true;
        }
        return false;
    }

    public void addEvent(final String eventId, final ReportEvent params) {
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    params.setEventId(eventId);
                    // The store check comes first, so an event can wait in dbNotReadyList, be
                    // replayed, and then wait again in noDeviceIdList.
                    if (!dbInited.get()) {
                        if (AdLog.isEnabled()) {
                            AdLog.log("EventReport", "db not inited, eventid=" + eventId);
                        }
                        dbNotReadyList.add(params);
                        return;
                    }
                    String deviceId = DeviceIdManager.getInstance().getDeviceId();
                    if (TextUtils.isEmpty(deviceId)) {
                        if (AdLog.isEnabled()) {
                            AdLog.log("EventReport", "deviceId is empty, eventid=" + eventId);
                        }
                        noDeviceIdList.add(params);
                        return;
                    }
                    // Copies the event params into JSON, adds the device id, and stores the
                    // encrypted JSON text with the time, the app id and a zero fail count.
                    JSONObject jo = new JSONObject(params.getParams());
                    jo.put("deviceid", deviceId);
                    if (AdLog.isEnabled()) {
                        AdLog.log(jo.optString("slotId"), "【eventId】= " + eventId + " params =" + jo);
                    }
                    EventEntity entity = new EventEntity();
                    entity.setEventId(eventId);
                    entity.setData(CryptoUtil.encrypt(new JSONObject(jo.toString()).toString(), "<EVENT_ENCRYPTION_KEY>"));
                    entity.setTime(System.currentTimeMillis());
                    entity.setAppId(SdkConfig.instance.getAppId());
                    entity.setFailCount(0);
                    long result = initializer.insertEvent(entity);
                    AdLog.log("insert result id=" + result);
                    entity.setId(result);
                    // Only insert results above -1 count as stored and raise dataSize.
                    if (result > -1) {
                        dataSize.incrementAndGet();
                    }

                    if (!tryStartLoopIfIdle()) {
                        checkDataAndUpload("report", false);
                    }
                } catch (Exception e) {
                    AdLog.log(e);
                }
            }
        });
    }

    public final void uploadList(final List<EventEntity> uploadList, final Runnable callback) {
        // The same list goes to handleUploadResult, so the rows that are deleted or re-saved are
        // exactly the rows that were sent.
        UploadManager.instance.upload(uploadList, new UploadManager.UploadCallback() {
            @Override
            public void onUploadResult(boolean success) {
                handleUploadResult(success, uploadList, callback);
            }
        });
    }

    // Drops items from the tail, by average item size, until the batch fits under maxSize.
    public final List<EventEntity> trimToSize(List<EventEntity> list, long maxSize) {
        // Example: 100 rows totalling 2,097,152 bytes give singleLen 20,972; the limit is maxSize
        // less 24, which is 1,048,552, and fifty subtractions reach exactly that, so 50 rows are
        // dropped and 50 kept.
        if (list.isEmpty()) {
            return list;
        }
        int total = 0;
        final int amount = 24;
        for (EventEntity entity : list) {
            total += entity.getPayload().toString().getBytes().length;
        }
        // Rounded up, so each subtraction removes at least the mean row size.
        int singleLen = (int) Math.ceil(total * 1f / list.size());
        if (AdLog.isEnabled() && total > 0) {
            AdLog.log(tag, "total size=" + total + " singleLen=" + singleLen);
        }
        int removeItemCount = 0;
        while (total > maxSize - amount) {
            total -= singleLen;
            removeItemCount++;
        }
        if (removeItemCount > 0) {
            // subList returns a view backed by the loaded list, not a copy.
            list = list.subList(0, list.size() - removeItemCount);
        }
        return list;
    }

    /**
     * Replaces any list already staged under the same event id.
     */
    public void putPending(String eventId, List<EventEntity> entities) {
        pendingLists.put(eventId, entities);
    }
}
