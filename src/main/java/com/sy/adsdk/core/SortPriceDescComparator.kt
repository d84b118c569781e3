/*
 * Sorts ad code configs by sort price, highest first, ties as 0; SlotAdCodes uses it for normal
 * codes.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.internal.AdCodeConfig

class SortPriceDescComparator : Comparator<AdCodeConfig?> {
    override fun compare(o1: AdCodeConfig?, o2: AdCodeConfig?): Int {
        if (o1!!.getSortPrice() > o2!!.getSortPrice()) {
            return -1
        }
        if (o1.getSortPrice() < o2.getSortPrice()) {
            return 1
        }
        return 0
    }
}
