/*
 * Wraps an AdItem as a client-bidding ad. It reads id, ecpm, validity, reuse and skip state from
 * source, and it reports bid wins and losses by filling macros in tracking URLs and dispatching
 * TrackEvents, then sending tracker events. Media lifecycle callbacks (load, receive, click, show)
 * become EventTracker events that merge the caller's extras into source.eventParams. State is
 * split between flags on source (winSent, lossSent, skipped, destroyed, cached reusable) and
 * per-instance latches (mBidSuc, mBidFail) plus a callback that fires at most once per
 * setCallback. Almost every method catches Throwable, so errors are logged or swallowed and never
 * thrown to the caller.
 */
package com.sy.adsdk.core

import android.text.TextUtils
import com.sy.adsdk.api.AdBidLossInfo
import com.sy.adsdk.api.AdBidWinInfo
import com.sy.adsdk.api.ad.ClientBiddingAd
import com.sy.adsdk.api.ad.SYAdCallable
import com.sy.adsdk.api.internal.AdCodeConfig

//  AbstractBiddingAd：竞价广告基类
abstract class AbstractBiddingAd(val source: AdItem) :
    ClientBiddingAd, SYAdCallable, AdCallable {

//    字段：广告数据 AdItem source、是否出价成功 mBidSuc、是否失败 mBidFail、回调 UseResultListener mCallback、扩展信息 ext

    /**
     * 填充广告扩展属性
     */
    fun fillExtFields(codeConfig: AdCodeConfig?) {
        // A null codeConfig leaves ext untouched; repeated calls overwrite the same keys, mixing
        // slot-level config values with per-request values from source.
        codeConfig?.let {
            ext["slotId"] = it.slotId
            ext["adn"] = it.adn
            ext["bidType"] = it.bidType
            ext["requestId"] = source.requestId
            ext["crequestId"] = source.crequestId
            ext["fullclick"] = source.isFullClick
            ext["adid"] = source.adId
        }
    }

    /**
     * 标记为跳过
     */
    override fun markSkipped() {
        source.skipped = true
    }

    /**
     * 判断是否在时间窗口内
     */
    override fun isInTimeWindow(): Boolean {
        // A windowEnd of 0 or less means there is no window, so the result is false; otherwise it
        // is true up to and including windowEnd (windowEnd=1000, now=1000 gives true).
        return source.windowEnd > 0L && System.currentTimeMillis() <= source.windowEnd
    }

    /**
     * 是否可以复用
     */
    override fun isReusable(): Boolean {
//        情况1：已经设置复用，直接返回
//        情况2：可以设置复用参数
//        情况3：都匹配不上默认false
        return try {
            // The result is cached on source; only the exact string "true" for "ad_reuse" enables
            // reuse, and a throw before assignment leaves it null so the next call retries.
            if (source.reusable == null) {
                val param = source.getParam("ad_reuse", "false")
                source.reusable = TextUtils.equals(param, "true")
            }
            source.reusable ?: false
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * 销毁广告实例
     */
    override fun destroy() {
        try {
            source.destroyed = true
            // destroyed is set first, so destroyedAvailable records availability as seen after the
            // destroy flag; the log line evaluates checkAvailable a second time.
            source.destroyedAvailable = source.checkAvailable()
            Logger2.logMessage("call destroy adCodeId=" + source.adCodeId + ", callwhendty=" + source.checkAvailable())
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    /**
     * Returns true at most once per instance and never while source.blocked; the first true
     * latches mBidFail, so every later call returns false.
     */
    fun tryStartLossReport(): Boolean {
        if (source.blocked) {
            return false
        }
        if (mBidFail) {
            return false
        }
        mBidFail = true

        return true
    }

    /**
     * Latches mBidSuc on the first call; besides blocking repeats, mBidSuc makes isValid false
     * when settings require the check.
     */
    fun tryStartWinReport(): Boolean {
        if (mBidSuc) {
            return false
        }
        mBidSuc = true
        return true
    }

    /**
     * 检查广告是否可用(异常直接return true)
     */
    fun isAvailable(): Boolean {
        // A throwing check is treated as available.
        return try {
            source.checkAvailable()
        } catch (t: Throwable) {
            Logger2.logException(t)
            true
        }
    }

    override val adCodeId: String
        get() {
            return source.adCodeId
        }

    override val ecpm: Int
        get() {
            return source.ecpm
        }

    fun isBidEnabled(): Boolean {
        return try {
            // If reading settings throws, bidding counts as disabled.
            ProtocolConstants.SdkSettingsHolder.get().isBidAllowed
        } catch (t: Throwable) {
            Logger2.logException(t)
            false
        }
    }

    override fun isValid(): Boolean {
        val until = source.validUntil
        // A validUntil of 0 or less means no expiry; with isCheckRequired on, an instance that has
        // started its win report is also invalid.
        return (until <= 0L || System.currentTimeMillis() <= until) &&
                (!ProtocolConstants.SdkSettingsHolder.get().isCheckRequired || !mBidSuc)
    }

    override fun getExt(): MutableMap<String, Any> {
        // Returns the live map rather than a copy, so caller edits change this ad's ext.
        return ext
    }

    override fun notifyBidLoss(info: AdBidLossInfo) {
        // The use callback receives false before the lossSent check, so it fires even when the
        // loss was already reported.
        processAdUseResult(false, "bidlos")
        try {
            if (!source.lossSent) {
                val adEventMacros = MacroExpander.MacroContext()
                adEventMacros.type = info.type
                adEventMacros.price = info.price
                adEventMacros.updateEventTime(System.currentTimeMillis().toString())
                val trackUrls = source.trackUrls
                if (trackUrls != null) {
                    val urls = trackUrls.lossUrls
                    urls?.let {
                        for (temp in it) {
                            // Placeholders are replaced by plain string replace with the win
                            // price, loss type and event time; a null URL becomes an empty string
                            // and is still dispatched.
                            val keyValuePairs = listOf(
                                "__X_WP__" to adEventMacros.price,
                                "__X_LR__" to adEventMacros.type.toString() + "",
                                "__AEVENTTIME__" to adEventMacros.eventTime,
                            )
                            // 空地址按空串处理
                            var real = temp ?: ""

                            for (kv in keyValuePairs) {
                                real = real.replace(kv.first, kv.second)
                            }
                            val event = TrackEvent(real)
                            // Loss events use type 2; the win path uses 3.
                            event.type = 2
                            event.slotId = source.slotId
                            event.adCodeId = source.adCodeId
                            event.adId = source.adId
                            event.requestId = source.requestId
                            val evtExt = source.trackParams
                            if (evtExt != null) {
                                event.extras = evtExt
                            }
                            event.dispatch(MediaConstants.BidLossCallback)
                        }

                    }
                }
                // Set only after every URL is dispatched; a throw earlier leaves it false, so a
                // later call repeats the whole report.
                source.lossSent = true
                val evtExt = source.eventParams
                evtExt.type = info.type
                evtExt.put("winprice", info.price)
                evtExt.put("winadn", info.adnName)
                // Runs even when trackUrls is null, after eventParams is given the loss type,
                // winprice and winadn.
                EventTracker.tracker.get().track("sdk_ad_bid_fail", evtExt)
            }
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    override fun notifyBidWin(info: AdBidWinInfo) {
        processAdUseResult(true, "bidsuc")

        // Stored before the winSent check, so a repeated call overwrites secondPrice even though
        // nothing is re-reported.
        source.secondPrice = info.secondPrice

        try {
            if (!source.winSent) {
                val urls = source.trackUrls
                urls?.let {
                    // 宏规则替换
                    val adEventMacros = MacroExpander.MacroContext()
                    adEventMacros.ecpm = source.ecpm.toString()
                    adEventMacros.updateEventTime(System.currentTimeMillis().toString())
                    val winUrls = it.winUrls
                    winUrls?.let { it2 ->
                        for (winUrl in it2) {
                            // Unlike the loss path, win URLs are expanded by MacroExpander with
                            // the item's ecpm and the event time.
                            val real = MacroExpander.expand(adEventMacros, winUrl)
                            val event = TrackEvent(real)
                            event.type = 3
                            event.slotId = source.slotId
                            event.adCodeId = source.adCodeId
                            event.adId = source.adId
                            event.requestId = source.requestId
                            val evtExt = source.trackParams
                            if (evtExt != null) {
                                event.extras = evtExt
                            }
                            event.dispatch(MediaConstants.BidWinCallback)
                        }
                    }
                }
                val ext = source.eventParams
                ext.put("secprice", source.secondPrice)
                // Sent even when trackUrls is null, carrying secprice.
                EventTracker.tracker.get().track("sdk_ad_bid_suc", ext)
                // Set only after the tracker call returns; a throw leaves winSent false.
                source.winSent = true
            }
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    override fun onMediaLoadAd(extras: MutableMap<String, Any>?) {
        try {
            val evtExt = source.eventParams
            evtExt.put("adtype", source.adType())
            evtExt.put("destroy", source.destroyed)
            // Caller extras are copied after adtype and destroy, so same-named keys in extras
            // override them.
            extras?.let{
                for (entry in extras.entries) {
                    evtExt.put(entry.key, entry.value)
                }
            }
            EventTracker.tracker.get().track("sdk_media_ad_load", evtExt)
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    override fun onMediaReceiveAd(extras: MutableMap<String, Any>?) {
        try {
            val evtExt = source.eventParams
            evtExt.put("adtype", source.adType())
            evtExt.put("destroy", source.destroyed)
            extras?.let {
                // Missing timestamps count as 0; a non-Long value throws and no event is tracked.
                // With request 1000, receive 1350 and init 1100, durationMs is 350 and initcost is
                // 100; reccost is measured from source.requestTime instead.
                val aggReqTime: Long = it["aggrequesttime"] as Long? ?: 0L
                val aggRecTime: Long = it["aggreceivertime"] as Long? ?: 0L
                val aggInitTime: Long = it["agginitsuctime"] as Long? ?: 0L
                evtExt.durationMs = (aggRecTime - aggReqTime)
                evtExt.put("reccost", (aggRecTime - source.requestTime))
                evtExt.put("initcost", (aggInitTime - aggReqTime))
                evtExt.put("respcost", source.respCost)
                evtExt.put("resprealcost", source.respRealCost)
                evtExt.put("netcost", source.netCost)

                // Copied after the computed costs, so extras with the same keys replace them.
                for (entry in it.entries) {
                    evtExt.put(entry.key, entry.value)
                }
            }
            // 上报
            EventTracker.tracker.get().track("sdk_media_ad_rec", evtExt)
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    override fun onMediaReceiveAdClick(extras: MutableMap<String, Any>?) {
        try {
            val ext = source.eventParams
            ext.put("adtype", source.adType())
            ext.put("destroy", source.destroyed)
            extras?.let {
                for (entry in it.entries) {
                    ext.put(entry.key, entry.value)
                }
            }
            // Failures here are swallowed without logging.
            EventTracker.tracker.get().track("sdk_media_ad_click_rec", ext)
        } catch (_: Throwable) {

        }
    }

    override fun onMediaReceiveAdShow(extras: MutableMap<String, Any>?) {
        try {
            val evtExt = source.eventParams
            evtExt.put("adtype", source.adType())
            evtExt.put("destroy", source.destroyed)
            extras?.let {
                for (entry in it.entries) {
                    evtExt.put(entry.key, entry.value)
                }
            }
            EventTracker.tracker.get().track("sdk_media_ad_show_rec", evtExt)
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }

    override fun isSkipped(): Boolean {
        return source.skipped
    }

    override fun setCallback(callback: AdCallable.UseResultListener?) {
        mCallback = callback
    }

    fun processAdUseResult(used: Boolean, from: String) {
        try {
            val reusable = isReusable()
            // Non-reusable ads never notify and keep their callback.
            if (!reusable) {
                // 广告没有设置复用，直接返回
                return
            }

            if (Logger2.enabled) {
                Logger2.logMessage("processAdUseResult used=" + used + ", from=" + from)
            }
            mCallback?.let {
                it.onUseResult(used)
            }
            // Cleared after one delivery, so a win followed by a loss notifies only once unless
            // setCallback is called again.
            mCallback = null
        } catch (t: Throwable) {
            Logger2.logException(t)
        }
    }


    /**
     * LinkedHashMap keeps insertion order of the ext keys.
     */
    private var ext: MutableMap<String, Any> = LinkedHashMap()

    // 标记是否进行竞胜上报，竞败上报
    private var mBidSuc: Boolean = false
    /**
     * These latches belong to this instance, separate from winSent and lossSent, which live on
     * source.
     */
    private var mBidFail: Boolean = false

    // 使用结果回调
    var mCallback: AdCallable.UseResultListener? = null

}
