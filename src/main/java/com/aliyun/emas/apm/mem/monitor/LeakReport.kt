package com.aliyun.emas.apm.mem.monitor

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The records of one kind ("mem_leak" or "mem_alloc") found in one heap dump. type names the
 * report file's extension and the event type it is sent as.
 */
class LeakReport(
    val leakIdPrefix: String,
    val createdAtMillis: Long,
    val kind: String
) {
    val records: MutableList<LeakRecord> = ArrayList()

    val type: String get() = kind

    companion object {
        /** null when a record cannot be written as JSON. */
        fun toJson(report: LeakReport): JSONObject? = try {
            JSONObject().apply {
                put("id", "${report.leakIdPrefix}_${report.createdAtMillis}")
                put("kind", report.kind)
                put("createdAt", report.createdAtMillis)
                put("records", JSONArray().apply { report.records.forEach { put(it.toJson()) } })
            }
        } catch (e: JSONException) {
            null
        }
    }
}
