/*
 * Brings the SDK up in two phases. init stores the config, wires crash reporting, the connectivity
 * receiver, event tracking and the plugin load, then initializes adapter 0 on the calling thread.
 * start loads protocol data and reports readiness. This singleton's fields carry state between the
 * phases: initStarted gates start, starting marks a start in progress, ready marks completion, and
 * startCallback plus the timing fields feed notifyInitResult. Every exit of init, including a
 * thrown error, sets initStarted and queues initFirstInitFlag on the work thread, so start can
 * follow any init call.
 */
package com.sy.adsdk.core

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.text.TextUtils
import com.sy.adsdk.api.SYAdInitConfig
import com.sy.adsdk.api.SYAdSdkInitCallback
import com.sy.adsdk.api.ad.AdError
import java.util.concurrent.atomic.AtomicBoolean

/**
 * SDK 初始化控制器
 */
object SdkInitializer {

    // SDK 初始化布尔标记
    var initStarted: Boolean = false

    // SDK 启动布尔标记
    var starting = AtomicBoolean(false)

    // sdk 启动回调
    var startCallback: SYAdSdkInitCallback? = null

    // start 调用时间
    var startTimeMillis: Long = 0

    // sdk是否初始化完成
    var ready = AtomicBoolean(false)

    // 插件加载回调结果
    var firstInitFlag: Boolean? = null

    /**
     * Milliseconds from the beginning of init's main path to the end of adapter 0's init. Both
     * cost fields stay 0 when init returns early, and notifyInitResult sends them in the sdk_start
     * event.
     */
    var initCostMillis: Long = 0
    var adxInitCostMillis: Long = 0

    /**
     * 初始化 sdk
     */
    fun init(app: Application?, config: SYAdInitConfig?) {
        // The outer try makes a failure anywhere below still mark init as started, so start does
        // not then fail with ERROR_START_FAIL_NOINIT.
        try {
            // A repeated init redoes no setup and only queues the first-init bookkeeping again.
            if (initStarted) {
                Logger2.log("multi init")
                initStarted = true
                TaskScheduler.postOnWorkThread {
                    initFirstInitFlag(app)
                }

                return
            }

            // On this path initStarted becomes true but SdkConfigHolder.config is not assigned
            // here, so a later start that finds no stored config fails with
            // ERROR_INIT_PARAMS_EMPTY.
            if (app == null || config == null) {
                Logger2.log("init fail，context or config is empty")
                initStarted = true
                TaskScheduler.postOnWorkThread {
                    initFirstInitFlag(app)
                }
                return
            }

            initStarted = true
            Logger2.init(config.debug, app)
            val initStartMillis = System.currentTimeMillis()

            var processName: String? = ""
            if (Logger2.isDebug) {
                processName = AppInfo2.instance.getProcessName(app)

                // Decides first-install status for the debug log. A stored non-empty deviceId
                // means false; otherwise the stored first_init value is used, defaulting to true.
                // The result is cached in NetworkUtils2.firstInit, which initFirstInitFlag reuses.
                // Example: no deviceId and no first_init stored gives true.
                val isFirstInit = NetworkUtils2.firstInit ?: run {
                    val deviceId = ConfigReader.getValue(app, "deviceId", "") as String?
                    if (!TextUtils.isEmpty(deviceId)) {
                        NetworkUtils2.firstInit = false
                        false
                    } else {
                        NetworkUtils2.firstInit = ConfigReader.getValue(
                            app,
                            "first_init",
                            true
                        ) as Boolean?
                        NetworkUtils2.firstInit ?: true
                    }
                }
                Logger2.logWithTag("", "\r\nSYAdSdk init begin process=$processName, first=$isFirstInit")
            }

            // The main process is the one whose name equals the package name; a failed lookup
            // counts as not main.
            val isMainProcess = try {
                TextUtils.equals(app.packageName, AppInfo2.instance.getProcessName(app))
            } catch (e: Throwable) {
                Logger2.logException(e)
                false
            }
            // A secondary process whose name lacks ":dldprocess" stops here unless
            // config.supportMultiProcess is set, so none of the setup below runs there.
            if (!isMainProcess && !isDownloadProcess(
                    app
                ) && !config.supportMultiProcess
            ) {
                if (Logger2.isDebug) {
                    Logger2.logWithTag("", "不支持多进程 process=$processName")
                }
                initStarted = true
                TaskScheduler.postOnWorkThread {
                    initFirstInitFlag(app)
                }
                return
            }

            if (Logger2.isDebug) {
                Logger2.logMessage("SYAdSdk init version=2.4.4.0, buildts=1778314027414")
                val romInfo = RomUtils.getRomInfo()
                Logger2.logMessage("SYAdSdk init rom info=$romInfo, abi=${Build.SUPPORTED_ABIS[0]}")
                var targetSdkVer: Int
                try {
                    targetSdkVer = app.applicationInfo.targetSdkVersion
                } catch (ignored: Throwable) {
                    // If applicationInfo cannot be read, the running SDK level is logged in place
                    // of the target level.
                    targetSdkVer = Build.VERSION.SDK_INT
                }
                Logger2.logMessage("SYAdSdk init targetSdkVer=$targetSdkVer, runVer=${Build.VERSION.SDK_INT}")
            }

            // 初始化崩溃捕获器
            Logger2.errorHandler = { tr ->
                if (tr != null) {
                    if (Logger2.isDebug) {
                        Logger2.logMessage("crash handler reportException, error=true ")
                    }
                    // The reporter is read when a crash arrives, not when the handler is assigned,
                    // so the CrashReporter installed further down is picked up. Errors while
                    // building or saving the report are logged and not rethrown.
                    CrashHandlerHolder.reporter?.let {
                        try {
                            val crashInfo = it.buildCrashInfo(tr, true)
                            it.saveCrashReport(crashInfo)
                        } catch (e: Throwable) {
                            Logger2.logException(e)
                        }

                    }
                }

                null
            }

            // 初始化线程池
            ExecutorHolder.Companion.getInstance().workHandler = { AppContextHolder.workHandler }

            // 缓存配置类
            SdkConfigHolder.config = config

            // 保存 controller
            DeviceIdProvider.controller = config.controller

            // 初始化异常捕获
            val enableCrashListener = try {
                (config.ext.getExtValue("ebl_colt_csh") as? Boolean) ?: true
            } catch (e: Throwable) {
                // A missing or non-Boolean ext value already becomes true through the elvis; an
                // exception while reading it also defaults to true.
                Logger2.logException(e)
                true
            }
            if (Logger2.isDebug) {
                Logger2.logMessage("csh init ebl=$enableCrashListener, dft=true")
            }
            // Crash reporting is skipped only when both the ext flag and NetworkUtils2.crashSwitch
            // (default true) are off.
            if (enableCrashListener || NetworkUtils2.crashSwitch.isEnabled(app, true)) {
                val crashReporter = CrashReporter(app)
                crashReporter.version = "2.4.4.0"
                CrashHandlerHolder.reporter = crashReporter
            } else {
                Logger2.logMessage("disable lis csh")
            }

            // 初始化网络监听器
            val netObserver = NetConnectObserver.getInstance()
            // Registers the connectivity receiver on the application context. A registration
            // failure is logged and init carries on.
            try {
                netObserver.context = app.applicationContext
                val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
                val receiver = netObserver.NetReceiver()
                netObserver.context!!.registerReceiver(receiver, filter)
            } catch (e: Throwable) {
                Logger2.logException(e)
            }

            val headerInfo = HeaderInfo(EventTracker.Companion.getInstance())
            DeviceIdCache.headerInfo = headerInfo

            // Runs on the pool. It attaches a fresh EventDatabase to the tracker and registers
            // LogLevel with it before opening the database.
            TaskScheduler.executeOnPool {
                val tracker = EventTracker.Companion.getInstance()
                AppContextHolder.Companion.register(LogLevel(tracker))
                val eventDb = EventDatabase()
                tracker.database = eventDb
                val dbReadyTask = NetworkCheckTask(tracker, app)
                // 打开事件数据库后执行回调
                if (!eventDb.opened) {
                    // opened is set before the helper opens the databases. NetworkCheckTask runs
                    // only after both the writable and readable handles are assigned.
                    eventDb.opened = true
                    val helper: SQLiteOpenHelper = eventDb.OpenHelper(app)
                    eventDb.writableDb = helper.writableDatabase
                    eventDb.readableDb = helper.readableDatabase
                    dbReadyTask.invoke()
                }
            }
            // The sdk_init event is tracked at once on the calling thread, without waiting for the
            // pool task above.
            try {
                val obj = EventParams()
                obj.openId = AppContextHolder.openId
                EventTracker.Companion.getInstance().track("sdk_init", obj)
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
            val syadPluginPh = PluginConfig()
            syadPluginPh.pluginName = "syadv2"
            syadPluginPh.entryClassName = "com.sy.adsdk.plugin.entry.AdSdkPluginClient"
            syadPluginPh.minCommonVersion = 25121900
            syadPluginPh.initConfig = config
            syadPluginPh.enabled = true
            syadPluginPh.apiVersionCode = 26050700
            // When info is a ReleasableAd, the callback records the plugin version for crash
            // reports. It also stores the loaded result as firstInitFlag.
            ReleasableRegistry.instance.load(app, syadPluginPh) { loaded, info ->
                val pluginInfo = info as ReleasableAd?
                if (pluginInfo != null) {
                    CrashHandlerHolder.pluginVersion = "" + pluginInfo.version
                }

                firstInitFlag = loaded as Boolean?

                null
            }

            // 初始化 ADX 适配器
            val adInitStart = System.currentTimeMillis()
            // Adapter 0 is set up synchronously. Example: initStartMillis 1000, adInitStart 1040,
            // adInitEnd 1100 give initCostMillis 100 and adxInitCostMillis 60.
            val adnAdapter = AdapterRegistry.getAdAdapter(0)
            adnAdapter?.init(AppContextHolder.application, config, BaseAdView())
            val adInitEnd = System.currentTimeMillis()
            initCostMillis = adInitEnd - initStartMillis
            adxInitCostMillis = adInitEnd - adInitStart

            if (Logger2.isDebug) {
                Logger2.logWithTag(
                    "",
                    "SYAdSdk init end process=$processName, cost=$initCostMillis, adx init cost=$adxInitCostMillis"
                )
            }

            initStarted = true
            TaskScheduler.postOnWorkThread {
                initFirstInitFlag(app)
            }
        } catch (e: Throwable) {
            Logger2.logException(e)
            initStarted = true
            TaskScheduler.postOnWorkThread {
                initFirstInitFlag(app)
            }
        }
    }

    /**
     * 内部方法：初始化第一次初始化标志
     */
    private fun initFirstInitFlag(context: Context?) {
        // Writes first_init_ts only while no positive value is stored. It resolves firstInit by
        // the same deviceId and first_init rule as init. It stores the current time on a first
        // install and the fixed constant otherwise. Example: on a fresh install with no deviceId,
        // firstInit is true, so the timestamp is now.
        val firstInitTs = ConfigReader.getValue(context, "first_init_ts", 0L) as Long?
        if (firstInitTs == null || firstInitTs <= 0) {
            if (NetworkUtils2.firstInit == null) {
                val deviceId = ConfigReader.getValue(context, "deviceId", "") as String?
                if (!TextUtils.isEmpty(deviceId)) {
                    NetworkUtils2.firstInit = false
                } else {
                    NetworkUtils2.firstInit = ConfigReader.getValue(
                        context,
                        "first_init",
                        true
                    ) as Boolean?
                }
            }
            ConfigReader.putValue(
                context,
                "first_init_ts",
                if (NetworkUtils2.firstInit == true) System.currentTimeMillis() else 1749657601000L
            )
        }

        // A null firstInit also passes this check, so first_init is stored as false on any run
        // where the flag is not already false.
        if (NetworkUtils2.firstInit != false) {
            ConfigReader.putValue(context, "first_init", false)
        }
    }

    /**
     * 启动 sdk
     */
    fun start(c1: SYAdSdkInitCallback?) {
        // start before any init call fails at once and leaves every flag unchanged.
        if (!initStarted) {
            Logger2.log("sdk启动失败，请先调用SYAdSdk.init()初始化")
            c1?.onFail(
                AdError.ERROR_START_FAIL_NOINIT.first,
                AdError.ERROR_START_FAIL_NOINIT.second
            )
            return
        }

        try {
            if (Logger2.isDebug) {
                Logger2.log("SYAdSdk start sReady=" + ready.get())
            }

            // An SDK that is already ready reports success directly, without tracking another
            // sdk_start event.
            if (ready.get()) {
                c1?.onSuccess()
                return
            }

            // In the download process start returns without calling the callback.
            if (isDownloadProcess(AppContextHolder.Companion.getContext())) {
                return
            }

            // Only the first caller starts the load; a call made while starting is set gets
            // ERROR_INIT_PROCESSING. Success reaches startCallback through notifyInitResult, while
            // failure goes to the callback handed to initAdnAdapters.
            if (!starting.get()) {
                startTimeMillis = System.currentTimeMillis()
                starting.compareAndSet(false, true)
                SdkConfigHolder.startCalled = true
                DeviceIdCache.Companion.onStart()
                startCallback = c1

                TaskScheduler.executeOnPool {
                    DeviceIdProvider.Companion.update(AppContextHolder.Companion.getContext())
                }

                val initData = SdkConfigHolder.config
                if (initData != null) {
                    initAdnAdapters(initData, c1)
                } else {
                    starting.compareAndSet(true, false)
                    c1?.onFail(
                        AdError.ERROR_INIT_PARAMS_EMPTY.first,
                        AdError.ERROR_INIT_PARAMS_EMPTY.second
                    )
                }

                // The registry flag is set and AdServiceReleaser is queued even when the config
                // was missing.
                ReleasableRegistry.started = true
                try {
                    TaskScheduler.executeOnPool(AdServiceReleaser.instance)
                } catch (e: Throwable) {
                    Logger2.logException(e)
                }
            } else {
                c1?.onFail(
                    AdError.ERROR_INIT_PROCESSING.first,
                    AdError.ERROR_INIT_PROCESSING.second
                )
            }
        } catch (e: Throwable) {
            // Clearing starting here lets a later start call try again after an unexpected error.
            Logger2.logException(e)
            starting.compareAndSet(true, false)
            c1?.onFail(
                AdError.ERROR_START_FAIL_UNKNOWN.first,
                AdError.ERROR_START_FAIL_UNKNOWN.second
            )
        }
    }

    /**
     * 判断是否是下载进程
     */
    fun isDownloadProcess(context: Context): Boolean {
        // The download process is recognized by ":dldprocess" in its name; an empty name or a
        // lookup error gives false.
        return try {
            val processName = AppInfo2.instance.getProcessName(context)
            !TextUtils.isEmpty(processName) && processName.contains(":dldprocess")
        } catch (e: Throwable) {
            Logger2.logException(e)
            false
        }
    }

    /**
     * 初始化ADN适配器
     */
    fun initAdnAdapters(config: SYAdInitConfig, callback: SYAdSdkInitCallback?) {
        if (Logger2.isDebug) {
            Logger2.logMessage("SYAdSdk init initADN config=$config")
        }
        // Two completion paths are passed to load. The result lambda handles the codes: with code
        // 0 it marks ready and notifies with false, unless ready is already set. With any other
        // code it clears starting and passes code and msg to the callback while not ready. The
        // trailing lambda marks ready and notifies with true without checking ready first.
        ProtocolConstants.Companion.getInstance().load(
            true,
            { code, msg ->
                if (code == 0) {
                    if (!ready.get()) {
                        ready.compareAndSet(false, true)
                        starting.compareAndSet(true, false)
                        notifyInitResult(false)
                    }
                } else {
                    if (!ready.get()) {
                        starting.compareAndSet(true, false)
                        callback?.onFail(code, msg)
                    }
                }

                null
            }) {
            if (Logger2.isDebug) {
                Logger2.logMessage("first cache load, init success")
            }

            ready.compareAndSet(false, true)
            starting.compareAndSet(true, false)
            notifyInitResult(true)

            null
        }
    }

    /**
     * startcost is measured from startTimeMillis; for example, a start at 5000 and a notify at
     * 5300 give 300. The callback and start time are cleared afterwards, so a later call finds no
     * callback. initopt is true from the trailing-lambda path and false from the code-0 path.
     */
    fun notifyInitResult(firstInit: Boolean) {
        val startCost = System.currentTimeMillis() - startTimeMillis
        if (Logger2.isDebug) {
            Logger2.logMessage("SYAdSdk init notifyInitResult cost=$startCost")
        }
        if (startCallback != null) {
            startCallback!!.onSuccess()
        }
        startCallback = null
        startTimeMillis = 0

        val localCost = initCostMillis
        val localAdxCost = adxInitCostMillis
        val obj = EventParams()
        obj.put("initcost", localCost)
        obj.put("initadxcost", localAdxCost)
        obj.put("startcost", startCost)
        obj.put("initopt", firstInit)
        EventTracker.Companion.getInstance().track("sdk_start", obj)
    }
}
