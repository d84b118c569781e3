/*
 * Builds the ad code configs for one slot id, grouped by role, from the slot settings held by
 * SdkSettingsHolder. The constructor finds the slot by comparing its id with each settings key as
 * text; when found, buildAdCodeConfigs fills adCodes and priority is copied. adCodes maps 0 to
 * head-bidding codes, TYPE_NORMAL to the other codes sorted by price, TYPE_BOTTOM to bottom codes
 * sorted by price, and TYPE_ADN to codes whose adn is 0. An unknown slot id leaves adCodes empty
 * and priority 0.
 */
package com.sy.adsdk.core

import android.util.SparseArray
import com.sy.adsdk.api.internal.AdCodeConfig

class SlotAdCodes(var slotId: String) {
    val TYPE_NORMAL: Int = 1

    val TYPE_BOTTOM: Int = 2

    val TYPE_ADN: Int = 3

    val adCodes = SparseArray<MutableList<AdCodeConfig>>()

    /**
     * 优先级
     */
    var priority: Int = 0

    init {
        var slotConfig: SlotConfig? = null
        val slotsArray = SdkSettingsHolder.instance().getSlotConfigs()
        if (slotsArray != null) {
            // Keys are ints compared as text, so key 1001 matches slotId "1001" but not "01001".
            for (i in 0..<slotsArray.size()) {
                val currentKey: Int = slotsArray.keyAt(i)
                val slotSubConfig = slotsArray.valueAt(i)
                if (this.slotId == currentKey.toString()) {
                    slotConfig = slotSubConfig
                }
            }
        }
        if (slotConfig != null) {
            buildAdCodeConfigs(slotConfig)
            this.priority = slotConfig.priority
        }
    }

    fun buildAdCodeConfigs(slotConfig: SlotConfig) {
        val tmpConfigs: MutableList<AdCodeConfig> =
            ArrayList()
        // 从广告位配置中生成广告代码配置
        val bottomConfig = slotConfig.bottomConfig
        // 生成底价的广告代码配置
        val bottomAdCodeConfig: AdCodeConfig =
            AdCodeConfig(0, "" + bottomConfig.slotId)
        // The bottom entry is always added first, with adn 0 and the bottom config's slot id as
        // its code id, and is marked both bottom and head-bidding.
        bottomAdCodeConfig.isBottom = true
        bottomAdCodeConfig.isHeadBidding = true
        bottomAdCodeConfig.bidType = bottomConfig.bidType
        bottomAdCodeConfig.slotId = bottomConfig.slotId.toString()
        bottomAdCodeConfig.impFreq = bottomConfig.impFreq
        bottomAdCodeConfig.reqFreq = bottomConfig.reqFreq
        bottomAdCodeConfig.minReqInterval = bottomConfig.minReqInterval
        bottomAdCodeConfig.exposeTime = bottomConfig.exposeTime

        tmpConfigs.add(bottomAdCodeConfig)
        // 添加普通广告代码配置
        val adCodes = slotConfig.adCodes
        for (subConfiguration in adCodes) {
            val adCodeConfig =
                AdCodeConfig(subConfiguration.adn, subConfiguration.adCodeId)
            adCodeConfig.sortPrice = subConfiguration.sortPrice
            adCodeConfig.isBottom = subConfiguration.bottom
            adCodeConfig.isHeadBidding = subConfiguration.headBidding
            adCodeConfig.slotId = subConfiguration.slotId.toString()
            adCodeConfig.impFreqByHour = subConfiguration.impFreqByHour
            adCodeConfig.impFreqByDay = subConfiguration.impFreqByDay
            adCodeConfig.minImpInterval = subConfiguration.minImpInterval

            tmpConfigs.add(adCodeConfig)
        }

        if (tmpConfigs.isEmpty()) {
            return
        }
        val headBiddingCodes: MutableList<AdCodeConfig> =
            ArrayList()
        val normalCodes: MutableList<AdCodeConfig> =
            ArrayList()
        val bottomCodes: MutableList<AdCodeConfig> =
            ArrayList()
        val adnCodes: MutableList<AdCodeConfig> =
            ArrayList()
        // A code can land in several lists at once: the bottom entry goes to head-bidding, bottom
        // and ADN lists, while a code without head bidding goes to normalCodes and, if flagged
        // bottom, to bottomCodes too.
        for (code in tmpConfigs) {
            if (code.isHeadBidding()) {
                headBiddingCodes.add(code)
            } else {
                normalCodes.add(code)
            }
            if (code.isBottom()) {
                bottomCodes.add(code)
            }
            if (code.adn == 0) {
                adnCodes.add(code)
            }
        }
        // Head-bidding and ADN lists keep config order; only the normal and bottom lists are
        // sorted.
        this.adCodes.put(0, headBiddingCodes)
        this.adCodes.put(TYPE_ADN, adnCodes)
        // Highest sortPrice comes first; for example, prices 5, 9, 7 become 9, 7, 5, and equal
        // prices keep their order because sortWith is stable.
        if (!normalCodes.isEmpty()) {
            normalCodes
                .sortWith(SortPriceDescComparator())
        }
        this.adCodes.put(TYPE_NORMAL, normalCodes)
        // The bottom entry's sortPrice is never set here, so it ranks by its default value against
        // the configured bottom codes.
        if (!bottomCodes.isEmpty()) {
            bottomCodes
                .sortWith(BottomSortPriceComparator())
        }
        this.adCodes.put(TYPE_BOTTOM, bottomCodes)
    }
}
