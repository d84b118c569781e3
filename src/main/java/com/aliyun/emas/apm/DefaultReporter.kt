/*
 * Sends ReportData to an APM gateway and drives registered ReportTriggers. report queues a task on
 * a bounded thread pool and completes an EventRuleTask, while reportSync does the same work on the
 * caller's thread. Both go through reportData, which builds a JSON body, gzips it, signs it with
 * the app key and secret, and POSTs it. Triggers are grouped by periodicity in a lock-guarded map,
 * and each positive period has one Runnable on the main looper. That Runnable hops onto a single
 * worker thread, calls the triggers with PERIODIC, and reposts itself while the app is in the
 * foreground. App lifecycle callbacks cancel these timers on background, restart them on
 * foreground, and notify every trigger of the switch.
 */
package com.aliyun.emas.apm

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.device.DeviceIdProvider
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject
import com.aliyun.emas.apm.lifecycle.LifecycleObserver
import com.aliyun.emas.apm.logger.Logger
import com.aliyun.emas.apm.report.AppInfo
import com.aliyun.emas.apm.report.DeviceInfo
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.ReportTrigger
import com.aliyun.emas.apm.report.Reporter
import com.aliyun.emas.apm.report.TriggerType
import com.aliyun.emas.apm.util.AppUtils
import com.aliyun.emas.apm.util.DeviceUtils
import com.aliyun.emas.apm.util.HmacUtils
import com.aliyun.emas.apm.util.NetworkUtils
import com.aliyun.emas.apm.util.UUIDUtils
import task.CompletionSource
import task.EventRuleTask
import org.json.JSONObject
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPOutputStream

/**
 * Creating an instance registers its lifecycle observer in init, so foreground and background
 * switches start reaching its triggers right away.
 */
internal class DefaultReporter(
    private val context: Context,
    private val apmOptions: ApmOptions,
    private val apmSession: ApmSession,
    private val logger: Logger,
    private val startupTime: StartupTime
) : Reporter {
    /**
     * Numbers pool threads, so the first one is named reporter-1.
     */
    private val threadIndex = AtomicInteger(1)
    /**
     * Holds at most 100 pending reports. The pool grows past its 3 core threads only once this
     * queue is full. A submission with 5 threads busy and a full queue is rejected, and report
     * turns that into success=false.
     */
    private val taskQueue: BlockingQueue<Runnable> = ArrayBlockingQueue(100)
    /**
     * Triggers keyed by periodicity in milliseconds, where 0 means lifecycle-only triggers with no
     * timer. The HashMap is only read or changed inside synchronized(lock), and the copy-on-write
     * lists keep snapshots stable.
     */
    private val reporterTriggers: MutableMap<Long, CopyOnWriteArrayList<ReportTrigger>> = HashMap()
    /**
     * Holds one main-looper Runnable per positive periodicity. It is concurrent because the worker
     * thread and lifecycle code read it outside lock when reposting timers.
     */
    private val periodicTasks: MutableMap<Long, Runnable> = ConcurrentHashMap()
    /**
     * A single thread named report-trigger, so trigger callbacks never run concurrently with each
     * other and never on the main looper.
     */
    private val singleExecutor: ExecutorService = Executors.newSingleThreadExecutor { r: Runnable ->
        Thread(r, "report-trigger")
    }
    /**
     * Guards reporterTriggers and every change to which list a trigger belongs to.
     */
    private val lock = Any()

    /**
     * Periodic timers are posted here; their Runnables only hand work on to singleExecutor.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val lifecycleObserver: LifecycleObserver = object : LifecycleObserver {
        override fun onForeground(activity: Activity) {
            scheduleForegroundTriggers()
        }

        override fun onBackground(activity: Activity) {
            // Cancels every periodic timer first so no PERIODIC callback fires while backgrounded;
            // scheduleForegroundTriggers restarts them.
            for (runnable in periodicTasks.values) {
                mainHandler.removeCallbacks(runnable)
            }
            try {
                // Both submission and the callback can throw, so each has its own catch and a
                // failure is only logged.
                singleExecutor.execute {
                    try {
                        notifyTriggers(TriggerType.SWITCHING_BG)
                    } catch (e: Exception) {
                        logger.e("trigger report error.", e)
                    }
                }
            } catch (e: Exception) {
                logger.e("trigger report error.", e)
            }
        }
    }

    /**
     * Core 3 and max 5 threads; threads above the core count end after 60 seconds idle.
     */
    private val reportExecutor = ThreadPoolExecutor(
        3, 5, 60L,
        TimeUnit.SECONDS, taskQueue,
        ThreadFactory { r: Runnable -> Thread(r, "reporter-" + threadIndex.getAndIncrement()) })

    /**
     * Runs after every property initializer above, so the observer never reaches fields that are
     * still unset.
     */
    init {
        AppLifecycleSubject.getInstance().addObserver(lifecycleObserver)
    }

    override fun addReportTrigger(reportTrigger: ReportTrigger) {
        // The default period is 60000 ms.
        registerTrigger(reportTrigger, 60000L)
    }

    override fun removeReportTrigger(reportTrigger: ReportTrigger) {
        // Scans every period because a trigger's period is stored nowhere else. When a list
        // empties, both its map entry and its timer are dropped, which stops that periodic chain.
        // An unknown trigger changes nothing.
        synchronized(lock) {
            val iterator = reporterTriggers.entries.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val triggers = entry.value
                if (triggers.contains(reportTrigger)) {
                    triggers.remove(reportTrigger)
                    if (triggers.isEmpty()) {
                        iterator.remove()
                        val runnable = periodicTasks[entry.key]
                        if (runnable != null) {
                            mainHandler.removeCallbacks(runnable)
                            periodicTasks.remove(entry.key)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns at once. The task is completed from a pool thread with the same ReportData after the
     * upload, or immediately with success=false if the pool rejects it.
     */
    override fun report(data: ReportData): EventRuleTask {
        val tcs = CompletionSource()
        try {
            reportExecutor.execute(ReportTask(data, tcs))
        } catch (e: RejectedExecutionException) {
            logger.d("report task encounter exception.", e)
            data.success = false
            tcs.complete(data)
        }
        return tcs.task
    }

    override fun reportSync(data: ReportData): ReportData {
        // Runs the whole upload, network I/O included, on the calling thread.
        return reportData(data)
    }

    override fun addReportTrigger(reportTrigger: ReportTrigger, periodicity: Long) {
        // Periods map as follows: 0 or negative becomes 0 (lifecycle notifications only); 1 to
        // 59999 falls back to 60000 with a warning, e.g. 30000 registers at 60000; 60000 or more
        // is kept as given.
        if (periodicity <= 0L) {
            registerTrigger(reportTrigger, 0L)
            return
        }
        if (periodicity < 60000L) {
            logger.w("report trigger periodicity too small, fallback to default. periodicity=$periodicity, trigger=${reportTrigger.name()}")
            addReportTrigger(reportTrigger)
            return
        }
        registerTrigger(reportTrigger, periodicity)
    }

    /**
     * 注册触发器到指定周期，确保同一触发器只归属于一个周期，必要时自动迁移。
     */
    private fun registerTrigger(trigger: ReportTrigger, periodicity: Long) {
        // Finds the trigger's current period, if any. Registering again at the same period returns
        // early and does not restart its timer.
        synchronized(lock) {
            var existingPeriod: Long? = null
            for ((period, triggers) in reporterTriggers) {
                if (triggers.contains(trigger)) {
                    existingPeriod = period
                    break
                }
            }
            if (existingPeriod != null && existingPeriod == periodicity) {
                return
            }
            // Moving a trigger to another period can empty its old list, which then loses its map
            // entry and its main-looper timer.
            if (existingPeriod != null) {
                val existingTriggers = reporterTriggers[existingPeriod]
                existingTriggers?.remove(trigger)
                if (existingTriggers == null || existingTriggers.isEmpty()) {
                    reporterTriggers.remove(existingPeriod)
                    val existingRunnable = periodicTasks[existingPeriod]
                    if (existingRunnable != null) {
                        mainHandler.removeCallbacks(existingRunnable)
                        periodicTasks.remove(existingPeriod)
                    }
                }
            }
            var triggers = reporterTriggers[periodicity]
            if (triggers == null) {
                triggers = CopyOnWriteArrayList()
                reporterTriggers[periodicity] = triggers
            }
            // addIfAbsent keeps each trigger at most once per list.
            triggers.addIfAbsent(trigger)
            logger.d("add report trigger. periodicity=$periodicity, trigger=${trigger.name()}")
        }

        // Timer setup runs outside the lock. putIfAbsent lets only the first registration of a
        // period post a timer, so later triggers at that period share it and wait for its next
        // tick.
        if (periodicity > 0) {
            val runnable = Runnable {
                scheduleTrigger(periodicity)
            }
            val previous = periodicTasks.putIfAbsent(periodicity, runnable)
            if (previous == null) {
                // 首次注册该周期时开始定时触发
                mainHandler.removeCallbacks(runnable)
                mainHandler.postDelayed(runnable, periodicity)
            }
        }
    }

    /**
     * 切换到前台时通知触发器，并恢复周期定时任务。
     */
    private fun scheduleForegroundTriggers() {
        // isBackground is checked again on the worker thread because the app may have gone back to
        // background before this task ran. The finally block restarts timers only if the app is
        // still in the foreground, after the SWITCHING_FG callbacks.
        try {
            singleExecutor.execute {
                try {
                    if (!AppLifecycleSubject.getInstance().isBackground) {
                        notifyTriggers(TriggerType.SWITCHING_FG)
                    }
                } catch (e: Exception) {
                    logger.e("trigger report error.", e)
                } finally {
                    if (!AppLifecycleSubject.getInstance().isBackground) {
                        for ((periodicity, runnable) in periodicTasks) {
                            if (periodicity > 0L) {
                                // Removing first keeps at most one pending post per Runnable, so a
                                // repeated foreground event does not double a timer.
                                mainHandler.removeCallbacks(runnable)
                                mainHandler.postDelayed(runnable, periodicity)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
            // If the executor refuses the task, the timers are restarted directly here so periodic
            // reporting still resumes.
            if (!AppLifecycleSubject.getInstance().isBackground) {
                for ((periodicity, runnable) in periodicTasks) {
                    if (periodicity > 0L) {
                        mainHandler.removeCallbacks(runnable)
                        mainHandler.postDelayed(runnable, periodicity)
                    }
                }
            }
        }
    }

    /**
     * 周期任务入口：异步调度回调。
     */
    private fun scheduleTrigger(periodicity: Long) {
        // Period 0 has no timer, so nothing is scheduled for it.
        if (periodicity <= 0L) {
            return
        }
        try {
            singleExecutor.execute {
                runPeriodicTrigger(periodicity)
            }
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
            // On rejection runPeriodicTrigger never runs, so the repost is done here to keep the
            // chain alive.
            if (!AppLifecycleSubject.getInstance().isBackground) {
                val runnable = periodicTasks[periodicity]
                if (runnable != null) {
                    mainHandler.removeCallbacks(runnable)
                    mainHandler.postDelayed(runnable, periodicity)
                }
            }
        }
    }

    /**
     * 执行周期触发器回调并重新排期。
     */
    private fun runPeriodicTrigger(periodicity: Long) {
        // Each tick is one-shot, and the chain continues only through the repost in finally. It
        // stops in background until onForeground restarts it, and stops for good once
        // removeReportTrigger has dropped the period's Runnable.
        try {
            if (!AppLifecycleSubject.getInstance().isBackground) {
                // Copies the list under the lock and calls the triggers outside it, so callbacks
                // run without holding lock.
                val triggers = synchronized(lock) {
                    reporterTriggers[periodicity]?.toList() ?: emptyList()
                }
                for (trigger in triggers) {
                    // A failing trigger is logged, and the rest of the list still runs.
                    try {
                        trigger.onReportTrigger(TriggerType.PERIODIC)
                    } catch (e: Exception) {
                        logger.e("trigger report error.", e)
                    }
                }
            }
        } catch (e: Exception) {
            logger.e("trigger report error.", e)
        } finally {
            if (!AppLifecycleSubject.getInstance().isBackground) {
                val runnable = periodicTasks[periodicity]
                if (runnable != null) {
                    mainHandler.removeCallbacks(runnable)
                    mainHandler.postDelayed(runnable, periodicity)
                }
            }
        }
    }

    private fun notifyTriggers(triggerType: TriggerType) {
        // Snapshots triggers from every period, including 0, under the lock and calls each outside
        // it. A trigger appears once because registerTrigger keeps it in a single list.
        val triggers = synchronized(lock) {
            val list = ArrayList<ReportTrigger>()
            for (entries in reporterTriggers.values) {
                list.addAll(entries.toList())
            }
            list
        }
        for (trigger in triggers) {
            try {
                trigger.onReportTrigger(triggerType)
            } catch (e: Exception) {
                logger.e("trigger report error.", e)
            }
        }
    }

    /**
     * Body of ReportTask on a pool thread. The same payload object, mutated by reportData,
     * completes the task.
     */
    private fun completeReport(payload: ReportData, tcs: CompletionSource) {
        val result = reportData(payload)
        tcs.complete(result)
    }

    private fun configureConnection(connection: HttpURLConnection, signature: String) {
        // Both timeouts are 10000 ms. The headers mark the body as gzip and carry the app key plus
        // the signature computed over the exact compressed bytes that writeBody sends.
        connection.readTimeout = 10000
        connection.connectTimeout = 10000
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/octet-stream")
        connection.setRequestProperty("x-apm-app-key", apmOptions.appKey)
        connection.setRequestProperty("x-apm-signature-algorithm", "EMAS-HMAC-V1")
        connection.setRequestProperty("x-apm-signature", signature)
        connection.setRequestProperty("x-apm-compression", "gzip")
    }

    private fun writeBody(connection: HttpURLConnection, body: ByteArray) {
        // use closes the request stream once the body is written.
        connection.outputStream.use { out ->
            out.write(body)
            out.flush()
        }
    }

    private fun readResponse(connection: HttpURLConnection, payload: ReportData, uuid: String): ReportData {
        // Only HTTP 200 counts as success; any other code, including other 2xx, sets
        // success=false. The error body is stored as errorMsg, or an empty string when there is
        // none. The success body is read only when needResponse is set; otherwise response stays
        // null.
        val responseCode = connection.responseCode
        if (responseCode == HttpURLConnection.HTTP_OK) {
            var response: String? = null
            if (payload.needResponse) {
                response = readBody { connection.inputStream }
            }
            logger.d("report data success. eventId=${payload.eventId}, sessionId=${resolveSessionId(payload)}, uuid=$uuid")
            payload.success = true
            payload.response = response
        } else {
            val errorMsg = readBody { connection.errorStream } ?: ""
            logger.e(
                "report data error. eventId=${payload.eventId}, sessionId=${resolveSessionId(payload)}, uuid=$uuid, responseCode=$responseCode, errorMsg=$errorMsg"
            )
            payload.success = false
            payload.errorMsg = errorMsg
        }
        return payload
    }

    /**
     * Reads the whole stream as UTF-8 and joins lines with no separator, so line breaks are
     * dropped. A null stream or any read error yields null.
     */
    private fun readBody(open: () -> InputStream?): String? {
        return runCatching {
            open()?.use { stream ->
                BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { reader ->
                    reader.lineSequence().joinToString(separator = "")
                }
            }
        }.getOrNull()
    }


    private fun reportData(payload: ReportData): ReportData {
        // Steps run in a fixed order: JSON body, gzip, URL, signature over the gzipped bytes, then
        // POST. Each failure returns the same payload with success=false.
        val uuid = UUIDUtils.getUUID()
        val content = buildBody(payload, uuid)
        // A null from buildBody or gzip ends here with errorMsg left unchanged.
        val deflated = (if (content != null) gzip(content) else null) ?: return payload.also {
            logger.e("report data has error when transform to json. eventId=${payload.eventId}, sessionId=${payload.sessionId}")
            payload.success = false
        }


        val path = payload.path

        // Leading slashes are stripped and one is added back, e.g. path "//v2/log" becomes
        // "/v2/log". A null path gives "/log/upload".
        val path2 = if (path == null) "/log/upload" else "/${path.trimStart('/')}"

        // A configured gatewayUrl wins, with any trailing slashes removed before path2 is
        // appended. Otherwise isOnline picks between the two fixed hosts.
        val url = apmOptions.gatewayUrl?.let { it.trimEnd('/') + path2 } ?: if (apmOptions.isOnline) {
            "https://apm-gateway.aliyuncs.com$path2"
        } else {
            "https://pre-apm-gateway.aliyuncs.com$path2"
        }


        val signature = signBody(deflated)

        // A null or empty signature aborts before any connection is opened.
        if (signature.isNullOrEmpty()) {
            logger.e("report sign failed. eventId=${payload.eventId}, sessionId=${resolveSessionId(payload)}")
            payload.success = false
            payload.errorMsg = "report sign failed."
            return payload
        }

        // openConnection failures fall through to getOrElse and set errorMsg from the exception.
        // On success, the return inside onSuccess leaves reportData with readResponse's result. An
        // IOException instead sets success=false without errorMsg and reaches the final return.
        // disconnect runs in every case once a connection exists.
        runCatching {  URL(url).openConnection() as HttpURLConnection }.onFailure {
            logger.e("report data error. errorMsg：${it.message}", it)
        }.onSuccess {
            try {
                configureConnection(it, signature)
                writeBody(it, deflated)
                return readResponse(it, payload, uuid)
            } catch (e: IOException) {
                logger.e("report data fail.", e)
                payload.success = false
            } finally {
                it.disconnect()
            }
        }.getOrElse {
            payload.success = false
            payload.errorMsg = it.message
        }
        return payload
    }

    /**
     * Builds the upload JSON; any exception is logged and becomes null, which reportData treats as
     * a failed report. Fields the payload leaves empty are filled from this process: launchTime
     * from startupTime, sessionId via resolveSessionId, and app and device info from the running
     * app and hardware.
     */
    private fun buildBody(payload: ReportData, uuid: String): String? {
        return runCatching {
            JSONObject().apply {
                put("eventId", payload.eventId)
                put("eventTime", payload.eventTime)
                put("launchTime", payload.launchTime ?: startupTime.epochMillis)
                put("payload", payload.payload)
                put("sdk", payload.sdk.toJson())
                put("sampleRate", payload.sampleRate)
                put("sessionId", resolveSessionId(payload))
                put("protocolVersion", "1.0")
                put("platform", "android")
                put("utdid", DeviceIdProvider.getDeviceId(context))
                put("uuid", uuid)
                put(
                    "app", payload.appInfo?.toJson() ?: AppInfo(
                        context.packageName,
                        AppUtils.getVersionName(context),
                        AppUtils.getVersionCode(context),
                        apmOptions.channel
                    ).toJson()
                )
                put(
                    "device", payload.deviceInfo?.toJson() ?: DeviceInfo(
                        Build.BRAND,
                        if (PrivacySwitchControl.getInstance().isCollectDeviceModel) Build.MODEL else "",
                        if (PrivacySwitchControl.getInstance().isCollectOsVersion) Build.VERSION.RELEASE else "",
                        DeviceUtils.getLanguage(),
                        if (PrivacySwitchControl.getInstance().isCollectScreenResolution) DeviceUtils.getResolution(
                            context
                        ) else "",
                        DeviceUtils.getDeviceArchitecture(),
                        DeviceUtils.getDeviceCores(),
                        DeviceUtils.calculateTotalRamInBytes(context),
                        DeviceUtils.getDiskSpace(),
                        DeviceUtils.isEmulator(context),
                        DeviceUtils.getDeviceState(context),
                        "",
                        "",
                        DeviceUtils.isRooted(context)
                    ).toJson()
                )
                put("network", JSONObject().apply {
                    // Both network fields become empty strings when network info collection is
                    // off.
                    put("carrier", if (PrivacySwitchControl.getInstance().isCollectNetworkInfo) NetworkUtils.getCarrier(context) else "")
                    put("access", if (PrivacySwitchControl.getInstance().isCollectNetworkInfo) NetworkUtils.getNetworkType(context) else "")
                })
                // A payload user, when present, replaces the global one entirely: an empty one
                // sends no user field even if CameraBinding has values. Without it, a user object
                // is sent when id or nick is non-empty, with the missing one set to an empty
                // string.
                val userInfo = payload.user
                if (userInfo != null) {
                    if (userInfo.length > 0) {
                        put("user", userInfo)
                    }
                } else {
                    val userId: String? = CameraBinding.userId
                    val userNick: String? = CameraBinding.userNick
                    if (!TextUtils.isEmpty(userId) || !TextUtils.isEmpty(userNick)) {
                        put("user",  JSONObject().apply {
                            put("id", userId ?: "")
                            put("nick", userNick ?: "")
                        })
                    }
                }
                // Stamped when the body is built, which for queued reports can be later than
                // eventTime.
                put("clientTime", System.currentTimeMillis())
            }.toString()
        }.onFailure {
            logger.e(
                "report body build error. eventId=${payload.eventId}, sessionId=${payload.sessionId}, errorMsg=${it.message}"
            )
        }.getOrNull()
    }

    private fun resolveSessionId(payload: ReportData): String? {
        // A null or empty payload sessionId falls back to the current apmSession id.
        return if (TextUtils.isEmpty(payload.sessionId)) apmSession.sessionId else payload.sessionId
    }

    private fun gzip(s: String): ByteArray? {
        return runCatching {
            val byteArrayOutputStream = ByteArrayOutputStream()
            val gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
            // use closes the GZIP stream, which writes the remaining data and trailer, before the
            // bytes are taken; reading before close would give an incomplete archive.
            gzipOutputStream.use {
                it.write(s.toByteArray(Charsets.UTF_8))
            }
            byteArrayOutputStream.toByteArray()
        }.onFailure {
            logger.e("report body zip error. errorMsg：${it.message}")
        }.getOrNull()
    }


    private fun signBody(body: ByteArray?): String? {
        // The message is appKey followed by the MD5 string of the gzipped body, and appSecret is
        // the HMAC key.
        val bodyMd5String = HmacUtils.getMD5String(body)
        val msg = apmOptions.appKey + bodyMd5String
        return HmacUtils.getHmac(msg,apmOptions.appSecret)
    }


    /**
     * Wraps one report for reportExecutor; holding the CompletionSource lets the pool thread
     * complete the caller's task.
     */
    inner class ReportTask(private val reportData: ReportData, private val tcs: CompletionSource) :
        Runnable {
        override fun run() {
            completeReport(reportData, tcs)
        }
    }

    companion object
}
