/*
 * Sends the leak report files kept in the Java leak report directory to the monitor's reporter,
 * one report per file. The file name without its extension becomes the session id, and the
 * extension becomes the report type. enqueue packs a session id and a send-old flag into an Intent
 * and queues it under a fixed job id, and onHandleWork then runs on the service's background
 * worker. A file is deleted once its report completes with success, or at once if its JSON cannot
 * be parsed.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.send

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.aliyun.emas.apm.mem.monitor.FileStore
import com.aliyun.emas.apm.mem.monitor.MonitorHolder
import com.aliyun.emas.apm.report.AppInfo
import com.aliyun.emas.apm.report.ReportData
import com.aliyun.emas.apm.report.Sdk
import org.json.JSONException
import org.json.JSONObject
import task.EventRuleTask

class JavaLeakService : JobIntentService() {

    override fun onHandleWork(intent: Intent) {
        // With no reporter registered the method returns before listing anything, so every report
        // file stays on disk for a later run.
        val reporter = MonitorHolder.getInstance().reporter ?: return
        val fileStore = FileStore(applicationContext)
        val reportDir = fileStore.javaLeakReportDir
        // When the flag is false no name filter applies, and every regular file in the directory
        // is sent.
        val sendOld = intent.getBooleanExtra("extra_send_old", false)
        val sessionId = intent.getStringExtra("extra_sessionId")
        // when sending old reports, files of the given session are skipped
        val files = reportDir.listFiles()?.filter { it.isFile }?.filter {
            if (sendOld) {
                // For example, a file named "abc.x" is skipped only when the intent's session id
                // is exactly "abc".
                it.nameWithoutExtension != sessionId
            } else true
        }
        // listFiles yields null for a missing or unreadable directory, and in that case nothing is
        // sent.
        files?.forEach { file ->
            try {
                val content = file.readText()
                val json = JSONObject(content)
                // A missing or mistyped required key throws JSONException, which leads to the file
                // being deleted below.
                val payload = json.getJSONObject("payload")
                val eventTime = json.getLong("eventTime")
                val sampleRate = json.getDouble("sampleRate")
                val sdk = Sdk.fromJson(json.getJSONObject("sdk"))
                val app = AppInfo.fromJson(json.getJSONObject("app"))
                // Older files without a launchTime key fall back to the event time.
                val launchTime = if (json.has("launchTime")) json.optLong("launchTime") else eventTime
                reporter.report(
                    ReportData(
                        type = file.extension,
                        eventTime = eventTime,
                        launchTime = launchTime,
                        payload = payload,
                        sdk = sdk,
                        app = app,
                        sampleRate = sampleRate.toFloat(),
                        sessionId = file.nameWithoutExtension,
                        file = file
                    )
                ).onComplete {
                    // A report that did not succeed keeps its file, so a later run sends it again.
                    deleteReportFile(it)
                }
            } catch (e: JSONException) {
                // invalid format file
                file.delete()
            }
        }
    }

    companion object {

        fun enqueue(context: Context, sessionId: String = "", sendOld: Boolean = false) {
            val intent = Intent(context, JavaLeakService::class.java)
            intent.putExtra("extra_sessionId", sessionId)
            intent.putExtra("extra_send_old", sendOld)
            // JobIntentService expects the same job id for every enqueue of this service class.
            enqueueWork(context, JavaLeakService::class.java, 6191610, intent)
        }

        private fun deleteReportFile(f: EventRuleTask) {
            // The cast throws if the task result is not a ReportData.
            val report = f.getResult() as ReportData
            if (report.success) {
                report.file?.delete()
            }
        }
    }

}
