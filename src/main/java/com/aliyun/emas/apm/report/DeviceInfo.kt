/*
 * Holds a device's hardware and system properties and converts them to and from a JSONObject, with
 * one key per field. toJson also writes a constant "os" key that fromJson never reads, so that key
 * is dropped on a round trip. Every field is required when reading. The typed getters throw
 * JSONException when a key is absent or its value cannot be coerced.
 */
package com.aliyun.emas.apm.report

import org.json.JSONObject

data class DeviceInfo(
    val brand: String,
    val model: String,
    val version: String,
    val language: String,
    val resolution: String,
    val arch: Int,
    val cores: Int,
    val ram: Long,
    val diskSpace: Long,
    val simulator: Boolean,
    val state: Int,
    val manufacturer: String,
    val modelClass: String,
    val jailbroken: Boolean
) {

    fun toJson(): JSONObject {
        val obj = JSONObject()
        obj.put("brand", brand)
        obj.put("model", model)
        // The value is always "Android", because no field supplies it.
        obj.put("os", "Android")
        obj.put("version", version)
        obj.put("language", language)
        obj.put("resolution", resolution)
        obj.put("arch", arch)
        obj.put("cores", cores)
        obj.put("ram", ram)
        obj.put("diskSpace", diskSpace)
        obj.put("simulator", simulator)
        obj.put("state", state)
        obj.put("manufacturer", manufacturer)
        obj.put("modelClass", modelClass)
        obj.put("jailbroken", jailbroken)
        return obj
    }

    companion object {
        /**
         * The org.json getters coerce values, so for example a stored "8" string reads back as
         * cores = 8, and "true" reads back as a Boolean.
         */
        fun fromJson(obj: JSONObject) = DeviceInfo(
            brand = obj.getString("brand"),
            model = obj.getString("model"),
            version = obj.getString("version"),
            language = obj.getString("language"),
            resolution = obj.getString("resolution"),
            arch = obj.getInt("arch"),
            cores = obj.getInt("cores"),
            ram = obj.getLong("ram"),
            diskSpace = obj.getLong("diskSpace"),
            simulator = obj.getBoolean("simulator"),
            state = obj.getInt("state"),
            manufacturer = obj.getString("manufacturer"),
            modelClass = obj.getString("modelClass"),
            jailbroken = obj.getBoolean("jailbroken")
        )
    }
}
