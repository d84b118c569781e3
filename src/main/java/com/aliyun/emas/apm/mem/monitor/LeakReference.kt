package com.aliyun.emas.apm.mem.monitor

import org.json.JSONObject

/** One step of a leak's reference path, from its origin object to the next object. */
class LeakReference(
    val referenceName: String,
    val owningClassName: String,
    val referenceType: String,
    val originClassName: String,
    val originLeakingReason: String,
    val originLeakingStatus: String,
    val originRetainedHeapByteSize: Int?,
    val originRetainedObjectCount: Int?
) {
    fun toJson(): JSONObject = JSONObject().apply {
        put("name", referenceName)
        put("owningClass", owningClassName)
        put("type", referenceType)
        put("originClass", originClassName)
        put("originReason", originLeakingReason)
        put("originStatus", originLeakingStatus)
        originRetainedHeapByteSize?.let { put("originRetainedSize", it) }
        originRetainedObjectCount?.let { put("originRetainedCount", it) }
    }
}
