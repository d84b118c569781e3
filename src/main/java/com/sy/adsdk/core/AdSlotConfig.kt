/*
 * Wraps a slot's JSON settings and exposes two views of it: the raw 'slot_ext' object, and the
 * 'monitor_header' object flattened into a string map. The header map is built lazily on the first
 * read of monitorHeaders and then cached in monitorHeaderMap, so later changes to json do not
 * reach it unless that field is set back to null.
 */
package com.sy.adsdk.core

import org.json.JSONObject

class AdSlotConfig(var json: JSONObject) {
    var monitorHeaderMap: MutableMap<String, String>? = null

    init {
        // 读取各配置项，结果未保留
        this.json.optInt("interval")
        this.json.optDouble("shake_mode")
        this.json.optInt("click_type", 0)
        this.json.optInt("brower_mode")
        this.json.optString("report_pkg")
        this.json.optString("report_refer")
        this.json.optInt("req_freq")
        this.json.optInt("min_req_interval")
    }

    val monitorHeaders: MutableMap<String, String>?
        get() {
            // Once built, the map is reused even when it is empty; a missing 'monitor_header'
            // object gives an empty map, not null.
            if (this.monitorHeaderMap == null) {
                // LinkedHashMap keeps entries in the order the JSON key iterator returns them.
                this.monitorHeaderMap = LinkedHashMap<String, String>()
                val headerJson = this.json.optJSONObject("monitor_header")
                if (headerJson != null) {
                    val keys = headerJson.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // optString turns number and boolean values into their text form, so every
                        // header value ends up as a string.
                        this.monitorHeaderMap?.put(key, headerJson.optString(key))
                    }
                }
            }
            return this.monitorHeaderMap
        }

    fun getSlotExt(): JSONObject? {
        return this.json.optJSONObject("slot_ext")
    }
}
