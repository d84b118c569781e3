/*
 * Installs itself as the process's default uncaught-exception handler, writes crash details to
 * encrypted JSON files under the app's files directory, and then hands the crash on to the handler
 * it replaced. On construction it points the CrashUploader at that directory and asks it to
 * upload, and it asks again each time the app goes to the background. A scheduled check
 * re-installs this handler after a minute if something else has replaced it. createCrashInfoMap
 * gathers session, device, app, exception, memory and identifier fields, and saveCrashReport
 * serializes and encrypts them into one file.
 */
package com.sy.adsdk.core

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.text.TextUtils
import com.sy.adsdk.api.internal.IAppLifecycle
import org.json.JSONObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

class CrashReporter(var context: Context) :
    Thread.UncaughtExceptionHandler {

    /**
     * Holds the handler that was active before this one. uncaughtException forwards to it so
     * normal crash handling still runs, and scheduleHandlerRestore may swap in whichever handler
     * took over.
     */
    var defaultHandler: Thread.UncaughtExceptionHandler? = null
    val tracker: CrashUploader = CrashUploader()
    var version = ""

    init {
        // The directory provider is set before the first upload call.
        tracker.setDirectoryProvider { getCrashDirectory(context) }
        tracker.upload("init")

        // The previous handler is captured before replacing it, so it can be chained to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)

        AppContextHolder.addLifecycle(object : IAppLifecycle.Wrapper() {
            override fun onAppForeground(sessions: Int) {}
            override fun onAppBackground(sessions: Int, duration: Long) {
                tracker.upload("onAppBackground")
            }
        })

        scheduleHandlerRestore()
    }

    fun getCrashDirectory(context: Context): File {
        val dir = File(context.filesDir, "syad/crash")
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val isNetworkConnected = NetworkUtils2.instance.isNetworkConnected(context);
        val isSdkError = e.stackTrace.any { it.className.contains("com.sy.adsdk") }
        // A report is written only if the device is online or some stack frame's class name
        // contains com.sy.adsdk. Otherwise the crash is only counted as an event.
        if (isNetworkConnected || isSdkError) {
            try {
                // Passes false, so reports written here always carry eventid sdk_crash. A failure
                // while building or writing is logged so that forwarding below still happens.
                saveCrashReport(createCrashInfoMap(e, false))
            } catch (te: Throwable) {
                Logger2.instance.logException(te)
            }
        }

        EventTracker2.instance.addEvent("crash")
        // Forwarding comes last so the previous handler still ends the crash its usual way. If
        // there was none, this method just returns.
        defaultHandler?.uncaughtException(t, e)
    }

    fun scheduleHandlerRestore() {
        // Scheduled once, 60 * 1000 ms after construction. If another component has become the
        // default handler by then, that one becomes the handler to chain to and this reporter is
        // put back on top.
        TaskScheduler.scheduleTimeout({
            val current = Thread.getDefaultUncaughtExceptionHandler()
            if (current != this) {
                defaultHandler = current
                Thread.setDefaultUncaughtExceptionHandler(this)
            }
        }, 60 * 1000L)
    }

    /**
     * Returns a map of top-level keys in which device, app, exception and memory_info are nested
     * maps. JSONObject later turns these into nested JSON objects.
     */
    fun createCrashInfoMap(e: Throwable, isSdkError: Boolean): Map<String, Any?> {
        val eventId = if (isSdkError) "sdk_error" else "sdk_crash"

        val sessionId = "sessionid" to AppContextHolder.sessionId
        val timestamp = "ts" to System.currentTimeMillis()

        // The manufacturer is filled from Build.MANUFACTURER only when it is not yet cached, and
        // it stays cached afterwards.
        if (TextUtils.isEmpty(DeviceInfo2.manufacturer)) {
            DeviceInfo2.manufacturer = Build.MANUFACTURER
        }

        val manuf = "manuf" to DeviceInfo2.manufacturer
        val model = "model" to DeviceInfo2.model
        val brand = "brand" to DeviceInfo2.brand
        val osVersion = "os_version" to DeviceInfo2.osVersion
        val screen = "screen" to "${DeviceInfo2.screenWidth(context)}x${DeviceInfo2.screenHeight(context)}"
        // refresh is called before connType is read, and an empty type is written as an empty
        // string.
        NetConnectObserver.get().refresh()
        val connType = NetConnectObserver.get().connType
        val deviceInfo = "device" to listOf(
            manuf,
            model,
            brand,
            osVersion,
            screen,
            "conn_type" to (if (TextUtils.isEmpty(connType)) "" else connType),
            "locale" to Locale.getDefault().toString()
        ).toMap()

        val appInfo = "app" to listOf(
            "app_name" to AppInfo2.name(context),
            "app_version" to AppInfo2.version(context),
            "bundle_id" to AppInfo2.bundleId(context)
        ).toMap()

        val stringWriter = StringWriter()
        e.printStackTrace(PrintWriter(stringWriter))
        val exceptionInfo = "exception" to listOf(
            "message" to (e.message ?: ""),
            "stacktrace" to stringWriter.toString(),
            "cause" to (e.cause?.toString() ?: "")
        ).toMap()

        // Memory values are best effort. A missing application context or any failure leaves this
        // map partly filled or empty.
        val memoryInfo = "memory_info" to mutableMapOf<String, Any>().apply {
            try {
                AppContextHolder.context?.let { context ->
                    val activityManager =
                        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    val pid = Process.myPid()
                    val processMemoryInfo = activityManager.getProcessMemoryInfo(intArrayOf(pid))
                    if (processMemoryInfo.isNotEmpty()) {
                        // totalPss is in kilobytes, so one division gives megabytes: 204800
                        // becomes 200MB.
                        put("app_memory", "${processMemoryInfo[0].totalPss / 1024}MB")
                    }

                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    // totalMem and availMem are in bytes, so two divisions give megabytes:
                    // 4294967296 becomes 4096MB.
                    put("sys_total_memory", "${memoryInfo.totalMem / 1024 / 1024}MB")
                    put("sys_avail_memory", "${memoryInfo.availMem / 1024 / 1024}MB")
                }
            } catch (_: Throwable) { }
        }

        // Uses the in-memory device id when set. Otherwise it reads DeviceInfoStore, defaulting to
        // empty, and caches that value.
        val cachedDeviceId = if (!TextUtils.isEmpty(DeviceIdCache.deviceId)) {
            DeviceIdCache.deviceId
        } else {
            val storedDeviceId =
                DeviceInfoStore.get(AppContextHolder.context, "deviceId", "") as String? ?: ""
            DeviceIdCache.deviceId = storedDeviceId
            storedDeviceId
        }
        val deviceId = "deviceid" to cachedDeviceId
        val event = "eventid" to eventId
        val foreground = "foreground" to (if (AppContextHolder.foreground) 1 else 0)
        val appId = "appid" to (SdkConfigHolder.config?.appId ?: "")
        val oaid = "oaid" to DeviceIdProvider.instance.getOaid(AppContextHolder.context, null)
        val duration = "dura" to AppContextHolder.duration
        val version = "ver" to this.version
        val plgver = "plgver" to CrashHandlerHolder.pluginVersion
        val requestId = "requestid" to UuidGenerator.instance.generateUniqueId()

        return listOf(
            sessionId, timestamp, deviceInfo, appInfo, exceptionInfo, memoryInfo,
            deviceId, event, foreground, appId, oaid, duration, version, plgver, requestId
        ).toMap()
    }

    fun saveCrashReport(crashInfo: Map<String, Any?>) {
        val crashDir = getCrashDirectory(context)
        // One file per report, named by the write time in milliseconds.
        val crashFile = File(crashDir, "crash_${System.currentTimeMillis()}.json")
        if (!crashFile.exists()) crashFile.createNewFile()

        val crashJson = JSONObject(crashInfo).toString()
        // The whole crash map is encrypted as one string. The file holds only crash_version 1 and
        // that ciphertext, pretty-printed with a two-space indent.
        val encryptedCrashJson =
            AdEncryption.encrypt(crashJson, "PLACEHOLDER_CRASH_KEY_32_CHARS__")

        val crashFileJson = JSONObject().apply {
            put("crash_version", 1)
            put("crash_data", encryptedCrashJson)
        }.toString(2)

        crashFile.writeText(crashFileJson)
    }
}
