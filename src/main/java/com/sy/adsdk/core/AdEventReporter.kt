/*
 * Turns ad lifecycle moments (response, load start, load, show, click, shake, download start and
 * finish, install start, installed) into tracking records. Each method takes an AdItem, builds
 * EventParams from it with eventParams(), adds fields for its stage and hands them to Tracker
 * under an "sdk_ad_*" name. Stages with URLs in the ad's DAdTrackUrls also expand macros in each
 * URL and wrap it in a TrackEvent that carries the ad's slot, code, ad and request ids. Once-only
 * behaviour comes from boolean flags stored on the AdItem itself, so the same AdItem instance must
 * be passed across calls. Every method returns early on a null ad and catches Throwable, logging
 * it through Logger instead of passing it to the caller.
 */
package com.sy.adsdk.core

import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.core.MacroUtil.MacroContext

object AdEventReporter {

    /**
     * Records a successful ad response. totalCost goes into loadCost and pCost into "pcost", while
     * the other three cost figures come from the ad. No once-only flag is kept here, so each call
     * tracks another "sdk_ad_resp_suc".
     */
    fun reportResponseSuccess(ad: AdItem?, totalCost: Long, pCost: Long) {
        if (ad == null) return
        try {
            val params = ad.eventParams()
            params.loadCost = totalCost
            params.put("realcost", ad.realCost)
            params.put("netcost", ad.netCost)
            params.put("respcost", ad.respCost)
            params.put("pcost", pCost)
            params.clickType = ad.clickType()
            params.ext = ad.ext()
            params.requestSource = ad.requestSource
            params.put("actiontype", ad.actionType)
            params.put("ddp", ad.isDdp)
            params.put("sensitivity", ad.sensitivity())
            params.put("mode", ad.mode())
            params.put("hitcount", ad.hitCount())
            params.put("shakev", ad.shakeV())
            params.put("imgurl", ad.imgUrl() ?: "")
            // The video lookup has its own try, so a failing videoResource() only blanks
            // "videourl" instead of losing the whole event through the outer catch.
            var videoUrl: String? = null
            try {
                videoUrl = ad.videoResource()?.url
            } catch (e: java.lang.Exception) {
                Logger.logException(e)
            }
            // A missing image or video URL is sent as "" rather than null, so both keys are always
            // present.
            params.put("videourl", videoUrl ?: "")
            Tracker.get().track("sdk_ad_resp_suc", params)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Handles download start once per ad, and each TrackEvent gets type 22. isDownloadReported is
     * checked first but set only after the loop and the track call, so if anything throws first
     * the flag stays false and a later call tries again.
     */
    fun reportDownloadStart(ad: AdItem?) {
        if (ad == null) return
        try {
            if (!ad.isDownloadReported) {
                // One timestamp is taken per call and shared by every URL in the list, so all
                // expanded URLs carry the same event time.
                val macroContext: MacroContext = MacroContext()
                macroContext.eventTime = System.currentTimeMillis().toString()
                val tu: DAdTrackUrls? = ad.trackUrls
                if (tu != null) {
                    val list: Iterable<String>? = tu.dldStartUrls
                    if (list != null) {
                        for (`val` in list) {
                            var expandedUrl: String
                            try {
                                // Only the __AEVENTTIME__ macro is replaced here, and the match is
                                // case-sensitive (ignoreCase is false). For example,
                                // "t=__AEVENTTIME__" with eventTime "12345" becomes "t=12345",
                                // while a lowercase spelling stays as it is.
                                val macros = listOf("__AEVENTTIME__" to macroContext.eventTime)
                                expandedUrl = `val`
                                if (expandedUrl.isNotEmpty()) {
                                    for ((key, value) in macros) {
                                        expandedUrl = expandedUrl.replace(key, value, false)
                                    }
                                } else {
                                    expandedUrl = ""
                                }
                            } catch (t: Throwable) {
                                // If expansion throws, the raw URL is used unchanged, so the entry
                                // is not dropped.
                                expandedUrl = `val`
                            }
                            // Each URL gets its own TrackEvent with the ad's identifiers copied
                            // on. Extras are set only when the ad returns a non-null map.
                            val event: TrackEvent = TrackEvent(expandedUrl)
                            event.type = 22
                            event.setSlotId(ad.slotId())
                            event.setAdCodeId(ad.adCodeId())
                            event.setAdId(ad.adId)
                            event.setRequestId(ad.requestId)
                            val extras: Map<String, String>? = ad.extras()
                            if (extras != null) event.setExtras(extras)
                            // The callback is an empty lambda, so nothing in this method reacts to
                            // the outcome of the event.
                            event.setCallback { }
                        }
                    }
                }
                val params: EventParams = ad.eventParams()
                Tracker.get().track("sdk_ad_dld_start", params)
            }
            // Reached on both branches, so the flag ends up true whether or not this call did the
            // reporting.
            ad.isDownloadReported = true
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Same once-only pattern as download start, gated by isInstalledReported and fed from
     * installedUrls. Each TrackEvent gets type 25, and the tracker name is "sdk_ad_installed".
     */
    fun reportInstalled(ad: AdItem?) {
        if (ad == null) return
        try {
            if (!ad.isInstalledReported) {
                val macroContext: MacroContext = MacroContext()
                macroContext.eventTime = System.currentTimeMillis().toString()
                val tu: DAdTrackUrls? = ad.trackUrls
                if (tu != null) {
                    val list: Iterable<String>? = tu.installedUrls
                    if (list != null) {
                        for (`val` in list) {
                            var expandedUrl: String
                            try {
                                val macros = listOf("__AEVENTTIME__" to macroContext.eventTime)
                                expandedUrl = `val`
                                if (expandedUrl.isNotEmpty()) {
                                    for ((key, value) in macros) {
                                        expandedUrl = expandedUrl.replace(key, value, false)
                                    }
                                } else {
                                    expandedUrl = ""
                                }
                            } catch (t: Throwable) {
                                expandedUrl = `val`
                            }
                            val event: TrackEvent = TrackEvent(expandedUrl)
                            event.type = 25
                            event.setSlotId(ad.slotId())
                            event.setAdCodeId(ad.adCodeId())
                            event.setAdId(ad.adId)
                            event.setRequestId(ad.requestId)
                            val extras: Map<String, String>? = ad.extras()
                            if (extras != null) event.setExtras(extras)
                            event.setCallback { }
                        }
                    }
                }
                val params: EventParams = ad.eventParams()
                Tracker.get().track("sdk_ad_installed", params)
            }
            ad.isInstalledReported = true
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Same pattern for install start: isInstallStartReported gates it, installStartUrls supply the
     * URLs, and each TrackEvent gets type 24.
     */
    fun reportInstallStart(ad: AdItem?) {
        if (ad == null) return
        try {
            if (!ad.isInstallStartReported) {
                val macroContext: MacroContext = MacroContext()
                macroContext.eventTime = System.currentTimeMillis().toString()
                val tu: DAdTrackUrls? = ad.trackUrls
                if (tu != null) {
                    val list: Iterable<String>? = tu.installStartUrls
                    if (list != null) {
                        for (`val` in list) {
                            var expandedUrl: String
                            try {
                                val macros = listOf("__AEVENTTIME__" to macroContext.eventTime)
                                expandedUrl = `val`
                                if (expandedUrl.isNotEmpty()) {
                                    for ((key, value) in macros) {
                                        expandedUrl = expandedUrl.replace(key, value, false)
                                    }
                                } else {
                                    expandedUrl = ""
                                }
                            } catch (t: Throwable) {
                                expandedUrl = `val`
                            }
                            val event: TrackEvent = TrackEvent(expandedUrl)
                            event.type = 24
                            event.setSlotId(ad.slotId())
                            event.setAdCodeId(ad.adCodeId())
                            event.setAdId(ad.adId)
                            event.setRequestId(ad.requestId)
                            val extras: Map<String, String>? = ad.extras()
                            if (extras != null) event.setExtras(extras)
                            event.setCallback { }
                        }
                    }
                }
                val params: EventParams = ad.eventParams()
                Tracker.get().track("sdk_ad_install_start", params)
            }
            ad.isInstallStartReported = true
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Marks the ad as loaded. Unlike the download methods, the flag is set before any other work,
     * so a failure later in this call still blocks a second "sdk_ad_load".
     */
    fun reportLoad(ad: AdItem?) {
        if (ad == null) return
        try {
            if (ad.isLoadReported) return
            ad.isLoadReported = true
            // An existing loadTime is kept, so the first wall-clock load time wins. reportShow
            // later subtracts it from the current wall-clock time to get loadCost.
            if (ad.loadTime == 0L) {
                ad.loadTime = System.currentTimeMillis()
            }
            val params: EventParams = ad.eventParams()
            params.put("destroy", ad.isDestroyed)
            Tracker.get().track("sdk_ad_load", params)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Records the first click only. isClicked is set at once, before any macros or URLs are built,
     * so repeated taps are ignored, and so are calls made after a failure. type decides how the
     * macro context is filled: 1 uses the touch point, 3 uses sentinel coordinates plus optional
     * shake axes, and every other value uses raw sensor readings.
     */
    fun reportClick(ad: AdItem?, clickInfo: ClickInfo, type: Int) {
        if (ad == null) return
        try {
            if (ad.isClicked) return
            ad.isClicked = true
            // useDp decides whether readings go through AccelerationScaler and whether pointX and
            // pointY are requested in scaled form.
            val useDp: Boolean = SdkSettingsHolder.get().useDp
            Logger.logMessage("click clickInfo=" + clickInfo + ", usedp=" + useDp)

            val macroContext: MacroContext = MacroContext()
            // -999 is the fallback written into the macro when scaling throws, so the macro is
            // always a number string.
            var accelX: Int = -999
            try {
                // The absolute value is taken before scaling, so readings of -4 and 4 give the
                // same macro.
                accelX = if (useDp) AccelerationScaler.scale(
                    Math.abs(clickInfo.accelX)) else Math.abs(clickInfo.accelX)
            } catch (t: Throwable) {
                Logger.logException(t)
            }
            macroContext.accelX = Integer.toString(accelX)
            var accelY: Int = -999
            try {
                accelY = if (useDp) AccelerationScaler.scale(
                    Math.abs(clickInfo.accelY)) else Math.abs(clickInfo.accelY)
            } catch (t: Throwable) {
                Logger.logException(t)
            }
            macroContext.accelY = Integer.toString(accelY)
            // Maps type to the click-type macro: 1 gives "0", 2 gives "1", 3 gives "2", and any
            // other value, such as 0 or 7, gives "3".
            macroContext.clickType = if (type == 1) "0"
                                     else if (type == 2) "1"
                                     else if (type == 3) "2"
                                     else "3"
            // For a touch click, down and up use the same point, because clickInfo supplies only
            // one position here.
            if (type == 1) {
                macroContext.setDownX(clickInfo.pointX(useDp).toString())
                macroContext.setDownY(clickInfo.pointY(useDp).toString())
                macroContext.setUpX(clickInfo.pointX(useDp).toString())
                macroContext.setUpY(clickInfo.pointY(useDp).toString())
                val longer: String = clickInfo.clickArea.toString()
                macroContext.clickArea = longer
                macroContext.eventTime = System.currentTimeMillis().toString()
            } else if (type == 3) {
                // A shake click has no touch position, so all four coordinate macros are set to
                // "-999".
                macroContext.setDownX("-999")
                macroContext.setDownY("-999")
                macroContext.setUpX("-999")
                macroContext.setUpY("-999")
                var repShakeMacro: Boolean = false
                // The shake-axis macros are filled only when the ad's "rep_shake_macro" config
                // equals "true" exactly. Any other value, or an exception while reading the
                // config, leaves them unset.
                try {
                    repShakeMacro = TextUtils.equals(
                        ad.config("rep_shake_macro", "false"), "true")
                } catch (t: Throwable) {
                    // ignore
                }
                if (repShakeMacro) {
                    macroContext.shakeEnabled = true
                    val axes: Triple<String, String, String> = clickInfo.shakeAxes()
                    macroContext.shakeAxis1 = axes.first
                    macroContext.shakeAxis2 = axes.second
                    macroContext.shakeAxis3 = axes.third
                }
                macroContext.eventTime = System.currentTimeMillis().toString()
            } else {
                // For type 2 and any other value, the down macros carry the scaled absolute rawY
                // and rawZ readings, with -999 on failure, while the up macros carry the touch
                // point.
                var rawY: Int = -999
                try {
                    rawY = (if (useDp) AccelerationScaler.scale(
                        Math.abs(clickInfo.rawY)) else Math.abs(clickInfo.rawY)).toInt()
                } catch (t: Throwable) {
                    Logger.logException(t)
                }
                macroContext.setDownX(rawY.toString())
                var rawZ: Int = -999
                try {
                    rawZ = (if (useDp) AccelerationScaler.scale(
                        Math.abs(clickInfo.rawZ)) else Math.abs(clickInfo.rawZ)).toInt()
                } catch (t: Throwable) {
                    Logger.logException(t)
                }
                macroContext.setDownY(rawZ.toString())
                macroContext.setUpX(clickInfo.pointX(useDp).toString())
                macroContext.setUpY(clickInfo.pointY(useDp).toString())
                macroContext.eventTime = System.currentTimeMillis().toString()
            }
            // These flags are read at click time, so a destroyed or called-media state set later
            // does not reach the click URLs.
            macroContext.calledMedia = if (ad.isCalledMedia) "1" else "0"
            macroContext.destroyFlag = if (ad.isDestroyed) "1" else "0"

            Logger.logMessage("click macro=" + macroContext)
            val tu: DAdTrackUrls? = ad.trackUrls
            if (tu != null) {
                val clickUrls: Iterable<String>? = tu.clickUrls
                if (clickUrls != null) {
                    for (clickUrl in clickUrls) {
                        // Unlike the download and install stages, click URLs go through
                        // MacroUtil.expandClick with the full context built above.
                        val expandedUrl: String = MacroUtil.expandClick(macroContext, clickUrl)
                        val event: TrackEvent = TrackEvent(expandedUrl)
                        event.type = 1
                        event.setSlotId(ad.slotId())
                        event.setAdCodeId(ad.adCodeId())
                        event.setAdId(ad.adId)
                        event.setRequestId(ad.requestId)
                        val extras: Map<String, String>? = ad.extras()
                        if (extras != null) event.setExtras(extras)
                        event.setCallback { }
                    }
                }
            }

            val params: EventParams = ad.eventParams()
            // clickType here gets the caller's raw type value, not the mapped string used in the
            // macro.
            params.clickType = type
            params.ext = ad.ext()
            params.requestSource = ad.requestSource
            params.put("actiontype", ad.actionType)
            params.put("ddp", ad.isDdp)
            params.put("sensitivity", ad.sensitivity())
            params.put("mode", ad.mode())
            params.put("hitcount", ad.hitCount())
            params.put("destroy", ad.isDestroyed)
            params.put("calledmedia", ad.isCalledMedia)
            params.put("touchclick", ad.touchClick())
            params.put("shakev", ad.shakeV())
            Tracker.get().track("sdk_ad_click", params)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Same once-only pattern for download finish, gated by isDownloadFinishReported and fed from
     * dldFinishUrls. Each TrackEvent gets type 23.
     */
    fun reportDownloadFinish(ad: AdItem?) {
        if (ad == null) return
        try {
            if (!ad.isDownloadFinishReported) {
                val macroContext: MacroContext = MacroContext()
                macroContext.eventTime = System.currentTimeMillis().toString()
                val tu: DAdTrackUrls? = ad.trackUrls
                if (tu != null) {
                    val list: Iterable<String>? = tu.dldFinishUrls
                    if (list != null) {
                        for (`val` in list) {
                            var expandedUrl: String
                            try {
                                val macros = listOf("__AEVENTTIME__" to macroContext.eventTime)
                                expandedUrl = `val`
                                if (expandedUrl.isNotEmpty()) {
                                    for ((key, value) in macros) {
                                        expandedUrl = expandedUrl.replace(key, value, false)
                                    }
                                } else {
                                    expandedUrl = ""
                                }
                            } catch (t: Throwable) {
                                expandedUrl = `val`
                            }
                            val event: TrackEvent = TrackEvent(expandedUrl)
                            event.type = 23
                            event.setSlotId(ad.slotId())
                            event.setAdCodeId(ad.adCodeId())
                            event.setAdId(ad.adId)
                            event.setRequestId(ad.requestId)
                            val extras: Map<String, String>? = ad.extras()
                            if (extras != null) event.setExtras(extras)
                            event.setCallback { }
                        }
                    }
                }
                val params: EventParams = ad.eventParams()
                Tracker.get().track("sdk_ad_dld_finish", params)
            }
            ad.isDownloadFinishReported = true
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Records the first show. The null check sits inside the try but returns the same way as in
     * the other methods. showTime uses elapsedRealtime, while loadCost below uses
     * currentTimeMillis to match how reportLoad stores loadTime.
     */
    fun reportShow(ad: AdItem?, repaired: Boolean) {
        try {
            if (ad == null) return
            if (ad.isShowReported) return
            ad.showTime = SystemClock.elapsedRealtime()
            ad.isShowReported = true
            val tu: DAdTrackUrls? = ad.trackUrls
            if (tu != null) {
                val showUrls: Iterable<String>? = tu.showUrls
                if (showUrls != null) {
                    for (url in showUrls) {
                        // A fresh MacroContext is built per URL, so each URL gets its own event
                        // time, taken when that URL is expanded.
                        val macroContext: MacroContext = MacroContext()
                        macroContext.index = ad.index.toString()
                        macroContext.calledMedia = if (ad.isCalledMedia) "1" else "0"
                        macroContext.destroyFlag = if (ad.isDestroyed) "1" else "0"
                        macroContext.eventTime = System.currentTimeMillis().toString()
                        val expandedUrl: String = MacroUtil.expand(macroContext, url)
                        val event: TrackEvent = TrackEvent(expandedUrl)
                        event.type = 4
                        event.setSlotId(ad.slotId())
                        event.setAdCodeId(ad.adCodeId())
                        event.setAdId(ad.adId)
                        event.setRequestId(ad.requestId)
                        val extras: Map<String, String>? = ad.extras()
                        if (extras != null) event.setExtras(extras)
                        event.setCallback { }
                    }
                }
            }
            val params: EventParams = ad.eventParams()
            // loadCost is set only if a load time was recorded first. For example, loadTime 1000
            // and current time 1450 give 450, while loadTime 0 leaves loadCost unset.
            if (ad.loadTime != 0L) {
                params.loadCost = System.currentTimeMillis() - ad.loadTime
            }
            params.clickType = ad.clickType()
            params.put("repair", repaired)
            params.put("destroy", ad.isDestroyed)
            params.put("calledmedia", ad.isCalledMedia)
            val info: AdInfo? = ad.adInfo
            // sourceName falls back to "" when the ad has no AdInfo.
            params.sourceName = if (info != null) info.sourceTag else ""
            Tracker.get().track("sdk_ad_show", params)
            // The per-slot show record in AdShowTracker is updated only after the tracker call has
            // returned, because an exception above jumps straight to the catch.
            AdShowTracker.trackShow(AppContextHolder.get(), ad.slotId())
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Reports shake detection details. No once-only flag is kept, so every call tracks an event,
     * and with null params only the base ad fields are sent.
     */
    fun reportShakeInfo(ad: AdItem?, params: Map<String, String>?) {
        try {
            if (ad == null) return
            val event: EventParams = ad.eventParams()
            if (params != null) {
                // "shake" becomes the "hit" value: "3" gives 3, while a missing or non-numeric
                // value such as "x" gives 0.
                val shakeStr: String? = params["shake"]
                var shake: Int = 0
                val v: Int? = if (shakeStr != null) shakeStr.toIntOrNull() else null
                if (v != null) {
                    shake = v.toInt()
                }
                event.put("hit", shake)
                // Each threshold string passes through ShakeParamParser.parse, and a null result
                // is sent as "". All seven keys are therefore present whenever params is non-null.
                event.put("orithresholdone", ShakeParamParser.parse(params["oriAccMax"]) ?: "")
                event.put("orithresholdtwo", ShakeParamParser.parse(params["oriAccSecond"]) ?: "")
                event.put("orithresholdthree", ShakeParamParser.parse(params["oriAccThird"]) ?: "")
                event.put("orifilterthresholdone", ShakeParamParser.parse(params["oriFilterAccMax"]) ?: "")
                event.put("orifilterthresholdtwo", ShakeParamParser.parse(params["oriFilterAccSecond"]) ?: "")
                event.put("orifilterthresholdthree", ShakeParamParser.parse(params["oriFilterAccThird"]) ?: "")
                event.put("threshold", ShakeParamParser.parse(params["maxDiffAcc"]) ?: "")
            }
            Tracker.get().track("sdk_ad_shake_info", event)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }

    /**
     * Records load start once per ad, setting isLoadStartReported before tracking. viewEmpty has a
     * default but load_extra after it does not, so a caller who leaves out viewEmpty must pass
     * load_extra by name.
     */
    fun reportLoadStart(ad: AdItem?, callbackEmpty: Boolean, viewEmpty: Boolean = false, load_extra: Map<String, String>?) {
        try {
            if (ad == null) return
            if (ad.isLoadStartReported) return
            ad.isLoadStartReported = true
            val event: EventParams = ad.eventParams()
            event.put("cbempty", callbackEmpty)
            event.put("viewempty", viewEmpty)
            Tracker.get().track("sdk_ad_load_start", event)
        } catch (e: Throwable) {
            Logger.logException(e)
        }
    }
}
