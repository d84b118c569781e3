package com.aliyun.emas.apm.report

import org.json.JSONObject
import java.io.File

/**
 * One event for the APM gateway. The type is sent as the event id; path is the gateway path
 * (null gives the default upload path). success, response and errorMsg are filled by the reporter.
 */
class ReportData(
    val type: String,
    val eventTime: Long,
    val launchTime: Long? = null,
    val payload: JSONObject,
    val sdk: Sdk,
    app: AppInfo? = null,
    val sampleRate: Float = 1.0f,
    val sessionId: String? = null,
    val file: File? = null,
    val path: String? = null,
    val needResponse: Boolean = false,
    val user: String? = null,
    val deviceInfo: DeviceInfo? = null
) {
    val eventId: String get() = type

    val appInfo: AppInfo? = app

    @Volatile
    var success: Boolean = false

    @Volatile
    var response: String? = null

    @Volatile
    var errorMsg: String? = null
}
