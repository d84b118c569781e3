package com.aliyun.emas.apm.remote.log

import com.aliyun.emas.apm.logger.Logger
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.Reporter
import com.aliyun.emas.apm.report.Sdk
import org.json.JSONObject

/**
 * Message sender
 *
 * Responsible for sending log upload requests and pulling remote commands
 */
class MessageSender(private val reporter: Reporter, private val logger: Logger) {

    /**
     * Upload log content
     *
     * @param messageInfo Log content and device ID
     * @return Remote response, returns null on failure or error
     */
    @Suppress("unused")
    fun sendMsg(messageInfo: TextPair): StringWrapper? {
        // Any exception, including from the reporter, is logged and turned into null.
        return try {
            val msg = JSONObject()
            msg.put("content", messageInfo.first)
            msg.put("deviceId", messageInfo.second)
            val reportData = ReportData(
                type = "device/tlog/post",
                eventTime = System.currentTimeMillis(),
                payload = msg,
                sdk = Sdk("2.6.0", "tlog"),
                sampleRate = 1f,
                sessionId = null,
                probe = "device/tlog/post",
                sync = true
            )
            // Sent through reportSync so the server response can be returned directly to the
            // caller.
            val response = reporter.reportSync(reportData)
            // A successful send with no response body is still treated as a failure and returns
            // null.
            if (response.success && response.response != null) {
                StringWrapper().apply { value = response.response }
            } else {
                logger.w("RemoteLog sendMsg failed: success=${response.success}, response=${response.response}")
                null
            }
        } catch (e: Exception) {
            logger.w("RemoteLog sendMsg error: ${e.message}", e)
            null
        }
    }

    /**
     * Pull remote log collection commands
     *
     * @param messageInfo Only its device ID is used
     * @return Remote response, returns null on failure or error
     */
    @Suppress("unused")
    fun pullMsg(messageInfo: TextPair): StringWrapper? {
        return try {
            val msg = JSONObject()
            // Only the device ID is sent. The text in messageInfo.first is ignored for pulls.
            msg.put("deviceId", messageInfo.second)
            val reportData = ReportData(
                type = "device/tlog/pull",
                eventTime = System.currentTimeMillis(),
                payload = msg,
                sdk = Sdk("2.6.0", "tlog"),
                sampleRate = 1f,
                sessionId = null,
                probe = "device/tlog/pull",
                sync = true
            )
            val response = reporter.reportSync(reportData)
            if (response.success && response.response != null) {
                StringWrapper().apply { value = response.response }
            } else {
                logger.w("RemoteLog pullMsg failed: success=${response.success}, response=${response.response}")
                null
            }
        } catch (e: Exception) {
            logger.w("RemoteLog pullMsg error: ${e.message}", e)
            null
        }
    }
}
