package com.aliyun.emas.apm.mem.monitor

import org.json.JSONArray
import org.json.JSONObject

/** One leak (or large object) found in a heap dump, with the path from its GC root. */
class LeakRecord(
    val gcRoot: String,
    val leakCause: String,
    val leakReason: String,
    val className: String,
    val signature: String,
    val retainedHeapByteSize: Int?,
    val retainedObjectCount: Int?
) {
    val references: MutableList<LeakReference> = ArrayList()

    fun toJson(): JSONObject = JSONObject().apply {
        put("gcRoot", gcRoot)
        put("cause", leakCause)
        put("reason", leakReason)
        put("className", className)
        put("signature", signature)
        retainedHeapByteSize?.let { put("retainedSize", it) }
        retainedObjectCount?.let { put("retainedCount", it) }
        put("references", JSONArray().apply { references.forEach { put(it.toJson()) } })
    }
}
