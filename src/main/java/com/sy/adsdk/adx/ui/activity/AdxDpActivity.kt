/*
 * Opens an ad's deep link, or launches an app by package name when there is no link, and reports
 * whether the open worked. onCreate takes the click callback and AdItem out of AdCache by the
 * integer key in the Intent, resolves the target, and either hands the open to a remote handler
 * through callRemoteOpenOnly or starts the Intent itself. onPause, onStop, onResume and
 * onActivityResult then decide the outcome from which of them fire and in what order, using flags
 * such as callStarted, paused and stopped. Every outcome goes through reportDeeplinkResult, which
 * notifies the callback once and sends tracking URLs and analytics at most once per activity.
 */
package com.sy.adsdk.adx.ui.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.internal.AdPluginProxy
import com.sy.adsdk.core.AdCache
import com.sy.adsdk.core.AdEventMacros
import com.sy.adsdk.core.AdItem
import com.sy.adsdk.core.Analytics
import com.sy.adsdk.core.AppInfo2
import com.sy.adsdk.core.ClickCallback
import com.sy.adsdk.core.FailureReportType
import com.sy.adsdk.core.InstallChecker
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.core.ProtocolConstants
import com.sy.adsdk.core.SdkPrefs
import com.sy.adsdk.core.SuccessReportType
import com.sy.adsdk.core.TrackEvent
import org.json.JSONObject

class AdxDpActivity : Activity() {
    /**
     * Loaded in onCreate and set to null by the first reportDeeplinkResult call, so the caller
     * hears at most one result.
     */
    private var callback: ClickCallback? = null
    private var adBean: AdItem? = null
    /**
     * Set in onActivityResult; once true, the report in onStop is passed as a failure instead of a
     * success.
     */
    private var resultReceived = false
    /**
     * Written in onCreate and onPause but only read for logging.
     */
    private var isBackground = false
    /**
     * True once an open was attempted; onResume and onStop only finish the activity when this is
     * set.
     */
    private var callStarted = false
    private var paused = false
    private var stopped = false
    /**
     * One-shot guard for tracking and analytics, set after the first report even if nothing was
     * sent because adBean was null or an exception was caught.
     */
    private var reported = false
    private var pauseTime: Long = 0
    /**
     * Set when the remote handler accepted the open; onResume measures the time since then and
     * resets it to 0 after a timed success.
     */
    private var successTime: Long = 0
    private var callSucceeded = false
    private var fromPlugin = false
    /**
     * Parsed copy of the bean's originData, filled only for plugin launches and sent to the remote
     * handler in place of originData.
     */
    private var originJson: JSONObject? = null
    /**
     * onActivityResult only counts results that carry this code.
     */
    private val requestCode = 1000
    /**
     * Only written to the log.
     */
    private var callerPkgName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A key of 0 means there is nothing cached, so the activity closes before loading a
        // callback and reports nothing.
        val key = intent.getIntExtra("get_info_key", 0)
        if (key == 0) {
            finish()
            return
        }

        try {
            callback = AdCache.callbacks[key]
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
        adBean = AdCache.items.take(key, true)
        try {
            // The callback entry is removed once read so the cache does not keep it after this
            // activity.
            AdCache.callbacks.remove(key)
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }

        val url = intent.getStringExtra("dp_url")
        val pkgName = intent.getStringExtra("pkg_name")

        try {
            fromPlugin = intent.getBooleanExtra("key_sy_from_plg", false)
            if (fromPlugin) {
                // If parsing throws, originJson stays null and originData is left on the bean, so
                // callRemoteOpenOnly later returns false for this plugin launch.
                adBean?.let { bean ->
                    originJson = JSONObject(bean.originData)
                    bean.originData = null
                }
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }

        callerPkgName = intent.getStringExtra("caller_pkg_name")

        Logger2.instance.let { if (Logger2.enabled) it.logMessage("frompg=$fromPlugin, dpUrl=$url, pkgName=$pkgName, mCallerPkgName=$callerPkgName") }

        // Neither a link nor a package was given, so this fails with code 1000.
        if (url.isNullOrEmpty() && pkgName.isNullOrEmpty()) {
            reportDeeplinkResult(false, 1000, 0)
            finish()
            return
        }

        isBackground = false

        // A non-empty link always wins; the package name is used only when the link is empty.
        if (!url.isNullOrEmpty()) {
            try {
                if (Logger2.enabled) {
                    val self = callerPkgName?.ifEmpty { packageName } ?: packageName
                    Logger2.instance.logMessage("getIntentPkgName=$self")
                }
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // CLEAR_TASK with NEW_TASK starts the target in a fresh task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val pm = packageManager
                // API 33 and above need the ResolveInfoFlags overload; both branches pass no
                // flags.
                val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    pm.resolveActivity(intent, PackageManager.ResolveInfoFlags.of(0L))
                } else {
                    @Suppress("DEPRECATION")
                    pm.resolveActivity(intent, 0)
                }
                val adPkg = adBean?.adInfo?.pkgName
                val appVersion = AppInfo2.dpVersion(this, adPkg)
                val infoStr = info?.toString()
                val ctxEmpty = false
                val pkgEmpty = pm == null
                val fromPlg = fromPlugin
                // The sdk_ad_deep_parse event goes out before the open attempt, even when no
                // handler was found, in which case "found" is empty; ctxempty is always false.
                adBean?.let { bean ->
                    try {
                        val p = bean.eventParams()
                        p.time = bean.elapsedTime()
                        p.put("pkgname", bean.adInfo?.pkgName ?: "")
                        p.put("found", infoStr ?: "")
                        p.put("dpappversion", appVersion ?: "")
                        p.put("ctxempty", ctxEmpty)
                        p.put("pkgempty", pkgEmpty)
                        p.put("fromplg", fromPlg)
                        p.installInfo = InstallChecker.getInstallInfo()
                        Analytics.Tracker.getInstance().track("sdk_ad_deep_parse", p)
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                }

                // The package of the resolved activity is passed to the remote handler as
                // targetPkg.
                var targetPkg: String? = null
                if (info?.activityInfo != null) {
                    targetPkg = info.activityInfo.packageName
                }
                Logger2.instance.let { if (Logger2.enabled) it.logMessage("openDeeplink info=$info") }
                // Only a resolvable link is opened; an unresolved link or any exception falls
                // through to failure code 1001.
                if (info != null) {
                    callStarted = true
                    val preferOnly = true
                    val used = callRemoteOpenOnly(preferOnly, targetPkg)
                    // When the remote handler took the open, nothing is started here; successTime
                    // starts the clock that onResume compares with encDpTime.
                    if (used) {
                        successTime = SystemClock.elapsedRealtime()
                        callSucceeded = true
                    } else {
                        startActivity(intent)
                    }
                    // Returns without finishing, so the lifecycle callbacks can judge the outcome.
                    return
                }
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
            }

            reportDeeplinkResult(false, 1001, 0)
            finish()
        } else {
            if (pkgName.isNullOrEmpty()) {
                reportDeeplinkResult(false, 1000, 0)
                finish()
                return
            }
            try {
                // Null when the package has no launchable activity, which leads to failure code
                // 1002.
                val launchIntent = packageManager.getLaunchIntentForPackage(pkgName)
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    callStarted = true
                    // The package path sends no target package and passes preferOnly as false.
                    val used = callRemoteOpenOnly(false, null)
                    if (used) {
                        successTime = SystemClock.elapsedRealtime()
                        callSucceeded = true
                    } else {
                        startActivity(launchIntent)
                    }
                    return
                }
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
            }

            reportDeeplinkResult(false, 1002, 0)
            finish()
        }
    }

    override fun onResume() {
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onResume start") }
        // A delay of 0 or less turns off the timed success. Example: with 3000 ms and a resume
        // 4000 ms after successTime, 4000 >= 3000 gives success with dtype 1; a resume after 1000
        // ms reports failure 1004.
        val encDelay = ProtocolConstants.SdkSettingsHolder.getInstance().encDpTime
        val now = SystemClock.elapsedRealtime()
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("encdptime=$encDelay, callsuc=$callSucceeded, sucts=$successTime, cost=${now - successTime}") }
        // A remote open counts as successful once the user stayed away for at least the configured time
        val encDpSuc = encDelay > 0 && callSucceeded && successTime > 0 && (now - successTime) >= encDelay
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("dcall=$callStarted, pause=$paused, stopped=$stopped, encDpSuc=$encDpSuc") }
        super.onResume()
        // The first onResume after onCreate sees paused as false, so an outcome is judged only
        // after the user has left and come back.
        if (callStarted && paused) {
            // A stop has already reported in onStop; here only a pause that did not reach onStop
            // is judged.
            if (!stopped) {
                if (encDpSuc) {
                    Logger2.instance.logMessage("enter encdp")
                    successTime = 0
                    // The report runs only while the callback is still set, which is only before
                    // any earlier report.
                    callback?.let { reportDeeplinkResult(true, 0, 1) }
                } else {
                    callback?.let { reportDeeplinkResult(false, 1004, 0) }
                }
            }
            // After an attempt the activity always closes on return, whatever was reported.
            if (!isFinishing) {
                finish()
            }
        }
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onResume end") }
    }

    override fun onPause() {
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onPause start") }
        super.onPause()
        // pauseTime is read by onActivityResult to measure how quickly a result came back.
        pauseTime = SystemClock.elapsedRealtime()
        isBackground = true
        paused = true
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onPause end") }
    }

    override fun onStop() {
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onStop start") }
        super.onStop()
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onStop end") }
        try {
            stopped = true
            // A stop while the target is in front counts as a successful open unless a result
            // already arrived; code 1003 matters only for the failure case.
            reportDeeplinkResult(!resultReceived, 1003, 0)
            // Finishes only after an open attempt, so a stop before any attempt leaves the
            // activity in place.
            if (callStarted && !isFinishing) {
                finish()
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Time since the last pause, or since boot when onPause has not run.
        val duration = SystemClock.elapsedRealtime() - pauseTime
        Logger2.instance.let { if (Logger2.enabled) it.logMessage("onActivityResult requestCode=$requestCode, resultCode=$resultCode, isBackground=$isBackground, time=$duration") }
        if (requestCode == this.requestCode) {
            resultReceived = true
            // Success only if the result arrived within 50 ms of the pause. Example: pause at 1000
            // and result at 1030 gives 30, a success; a result at 1100 gives 100, failure 1003.
            reportDeeplinkResult(duration <= 50, 1003, 0)
        }
        if (!isFinishing) {
            finish()
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Drops the references to the bean and parsed JSON; any exception from super.onDestroy
            // is ignored.
            adBean = null
            originJson = null
        } catch (_: Throwable) {
        }
    }

    private fun reportDeeplinkResult(success: Boolean, code: Int, dtype: Int) {
        // The callback is called on every call until cleared, and cleared right after, so only the
        // first outcome reaches it.
        callback?.onResult(success, code)
        callback = null

        Logger2.instance.let { if (Logger2.enabled) it.logMessage("dp success=$success, code=$code, alreadyReport=$reported") }
        if (!reported) {
            if (success) {
                adBean?.let { bean ->
                    try {
                        Logger2.instance.let { if (Logger2.enabled) it.logMessage("reportAdDeeplink dtype=$dtype, alreadyReport=${bean.successReported}") }
                        // successReported is kept on the bean, so a bean whose success was already
                        // reported sends nothing more.
                        if (!bean.successReported) {
                            val macroContext = AdEventMacros.MacroContext().apply {
                                eventTime = System.currentTimeMillis().toString()
                            }

                            // Each success URL has its time macro filled in and goes out as a type
                            // 5 event; extras replace the default only when the bean provides
                            // them.
                            bean.trackUrls?.successUrls?.forEach { url ->
                                val replaced = replaceMacros(url, macroContext)
                                val ev = TrackEvent(replaced).apply {
                                    type = 5
                                    slotId = bean.slotId
                                    adCodeId = bean.adCodeId
                                    adId = bean.adId
                                    requestId = bean.requestId

                                    val ext = bean.extras()
                                    if (ext != null) {
                                        extras = ext
                                    }
                                }
                                ev.report(SuccessReportType)
                            }

                            // Set only after every URL was dispatched; an exception midway skips
                            // this and the analytics event.
                            bean.successReported = true

                            val p = bean.eventParams()
                            p.put("destroy", bean.destroyed)
                            p.time = bean.elapsedTime()
                            p.pkgName = bean.adInfo?.pkgName ?: ""
                            p.put("dtype", dtype)
                            p.put("fromplg", fromPlugin)
                            p.put("calledmedia", bean.calledMedia)
                            Analytics.Tracker.getInstance().track("sdk_ad_deep_suc", p)
                        }
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                }
            } else {
                adBean?.let { bean ->
                    try {
                        // failReported is separate from successReported, so a bean can record one
                        // failure and one success.
                        if (!bean.failReported) {
                            val macroContext = AdEventMacros.MacroContext().apply {
                                eventTime = System.currentTimeMillis().toString()
                            }

                            bean.trackUrls?.failUrls?.forEach { url ->
                                val replaced = replaceMacros(url, macroContext)
                                val ev = TrackEvent(replaced).apply {
                                    // Failure URLs go out as type 21 events with
                                    // FailureReportType.
                                    type = 21
                                    slotId = bean.slotId
                                    adCodeId = bean.adCodeId
                                    adId = bean.adId
                                    requestId = bean.requestId

                                    val ext = bean.extras()
                                    if (ext != null) {
                                        extras = ext
                                    }
                                }
                                ev.report(FailureReportType)
                            }

                            bean.failReported = true

                            val p = bean.eventParams()
                            // errCode carries the code chosen by the caller, from 1000 to 1004.
                            p.errCode = code
                            p.time = bean.elapsedTime()
                            p.pkgName = bean.adInfo?.pkgName ?: ""
                            p.installInfo = InstallChecker.getInstallInfo()
                            p.put("destroy", bean.destroyed)
                            Analytics.Tracker.getInstance().track("sdk_ad_deep_fail", p)
                        }
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                }
            }
        }
        reported = true
    }

    // Substitutes the event time macro in a tracking url; empty or missing urls become ""
    private fun replaceMacros(url: String?, macro: AdEventMacros.MacroContext): String {
        return try {
            // replace swaps every occurrence and is case-sensitive. Example: "x?t=__AEVENTTIME__"
            // with eventTime "12345" becomes "x?t=12345".
            val macros = listOf("__AEVENTTIME__" to macro.eventTime)
            val source = url?.takeIf { it.isNotEmpty() }
            if (source != null) {
                var result: String = source
                for ((name, value) in macros) {
                    result = result.replace(name, value, false)
                }
                result
            } else {
                ""
            }
        } catch (e: Throwable) {
            // On an exception the URL is returned unchanged, or "" when it is null.
            url ?: ""
        }
    }

    /**
     * Returns true only when a remote handler exists and its openOnly returns true; every other
     * case, including exceptions, returns false, so onCreate starts the Intent itself.
     */
    private fun callRemoteOpenOnly(preferOnly: Boolean, targetPkg: String?): Boolean {
        try {
            if (adBean == null) return false

            if (fromPlugin) {
                if (originJson == null) return false
            }

            if (!fromPlugin) {
                // Non-plugin launches need the allow_call_remote_open_only preference to be true.
                val enabled = SdkPrefs.get(this, "allow_call_remote_open_only", false)
                if (enabled != true) return false
            }

            val remote = AdPluginProxy.getRemoteOpen()
            if (remote != null) {
                // The hddp setting and targetPkg, which is "" when null, go to the handler as an
                // ordered map.
                val extra = linkedMapOf<String, Any?>()
                extra["hddp"] = ProtocolConstants.SdkSettingsHolder.getInstance().hddp
                extra["targetPkg"] = targetPkg ?: ""

                val result = if (fromPlugin) {
                    // originJson is non-null here because of the earlier return for plugin
                    // launches.
                    remote.openOnly(this, originJson!!, preferOnly, extra)
                } else {
                    remote.openOnly(this, adBean!!.originData, preferOnly, extra)
                }

                Logger2.instance.let { if (Logger2.enabled) it.logMessage("call remoteOpenOnly result=$result") }
                return result
            }

            return false
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
            return false
        }
    }

    override fun finish() {
        super.finish()
        // Turns off the closing animation for every finish call in this class.
        overridePendingTransition(0, 0)
    }
}
