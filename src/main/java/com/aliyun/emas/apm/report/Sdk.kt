package com.aliyun.emas.apm.report

import org.json.JSONObject

/**
 * Name and version of the SDK part that produced an event, sent as "sdk" in every report body.
 */
data class Sdk(
    val name: String,
    val version: String
) {

    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("name", name)
        obj.put("version", version)
        return obj
    }

    companion object {
        fun fromJson(obj: JSONObject) = Sdk(
            name = obj.getString("name"),
            version = obj.getString("version")
        )
    }
}
