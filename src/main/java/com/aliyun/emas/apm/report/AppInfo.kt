package com.aliyun.emas.apm.report

import org.json.JSONObject

data class AppInfo(
    val name: String,
    val version: String,
    val build: Int,
    val channel: String?
) {

    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("name", name)
        obj.put("version", version)
        obj.put("build", build)
        // The channel key is left out when the channel is null.
        channel?.let {
            obj.put("channel", it)
        }
        return obj
    }

    companion object {
        /**
         * A missing channel key is read back as a null channel, so a null channel survives a
         * round trip.
         */
        fun fromJson(obj: JSONObject) = AppInfo(
            name = obj.getString("name"),
            version = obj.getString("version"),
            build = obj.getInt("build"),
            channel = if (obj.isNull("channel")) null else obj.getString("channel")
        )
    }
}
