/*
 * Runs heap-dump analysis as queued background work and turns the results into JSON report files.
 * enqueue packs a session id, a flag for sweeping older sessions and an optional large-object
 * threshold into an intent, and onHandleWork uses them to choose which session directories to
 * analyze. For each session, the hprof in its directory is opened as a shark heap graph and
 * analyzed with a large-object inspector added to the default filters and inspectors. Each leak
 * trace becomes a record in either a leak report or a large-allocation report, each capped at 100
 * records. Non-empty reports get metadata from files in the session directory and are written to
 * the report directory; every path through analyzeSession then deletes the session directory.
 */
package com.aliyun.emas.apm.mem.monitor.javaleak.analysis

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.JobIntentService
import com.aliyun.emas.apm.mem.monitor.AnalysisConfig
import com.aliyun.emas.apm.mem.monitor.FileStore
import com.aliyun.emas.apm.mem.monitor.LargeObjectInspector
import com.aliyun.emas.apm.mem.monitor.LeakRecord
import com.aliyun.emas.apm.mem.monitor.LeakReference
import com.aliyun.emas.apm.mem.monitor.LeakReport
import com.aliyun.emas.apm.mem.monitor.MonitorHolder
import com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService
import com.aliyun.emas.apm.util.FileUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import shark.AndroidObjectInspectors
import shark.AndroidReferenceMatchers
import shark.ConstantMemoryMetricsDualSourceProvider
import shark.FileSourceProvider
import shark.FilteringLeakingObjectFinder
import shark.HeapAnalysis
import shark.HeapAnalysisFailure
import shark.HeapAnalysisSuccess
import shark.HeapAnalyzer
import shark.HprofHeapGraph.Companion.openHeapGraph
import shark.OnAnalysisProgressListener
import shark.AndroidBuildMirror
import java.io.File

/**
 * Analyzes the hprof from disk and writes the reports to disk.
 */
class HeapAnalysisService : JobIntentService() {

    companion object {
        /**
         * Queues one unit of analysis work; JobIntentService requires the same job id for every
         * enqueue of this service class, so all requests share one id.
         */
        fun enqueue(
            context: Context,
            config: AnalysisConfig?,
            sessionId: String,
            analysisOldHprof: Boolean
        ) {
            val intent = Intent(context, HeapAnalysisService::class.java)
            intent.putExtra("extra_sessionId", sessionId)
            intent.putExtra("extra_analysis_old_hprof", analysisOldHprof)
            // Without a config the threshold extra is absent, and onHandleWork reads its default
            // of -1 instead.
            if (config != null) {
                intent.putExtra("extra_large_object_threshold", config.largeObjectThreshold)
            }
            JobIntentService.enqueueWork(context, HeapAnalysisService::class.java, 6091126, intent)
        }
    }

    /**
     * When the old-hprof flag is set, every session directory except the one named by sessionId is
     * analyzed, and sessionId itself is skipped. If sessionId is null in that branch, the name
     * filter never matches, so every directory is analyzed. Without the flag, only sessionId is
     * analyzed, and a null id does nothing.
     */
    public override fun onHandleWork(intent: Intent) {
        val sessionId = intent.getStringExtra("extra_sessionId")
        val oldHprof =
            intent.getBooleanExtra("extra_analysis_old_hprof", false)
        val largeObjectSize =
            intent.getIntExtra("extra_large_object_threshold", -1)
        val fileStore = FileStore(applicationContext)
        if (oldHprof) {
            // listFiles returns null when the directory is missing or unreadable, and the safe
            // calls then skip the sweep. The directory name without its extension is taken as the
            // session id, so a directory named "a.b" is treated as session "a".
            val oldSessions =
                fileStore.getJavaLeakDir().listFiles()?.filter(File::isDirectory)?.filter { dir ->
                    dir.nameWithoutExtension != sessionId
                }
            oldSessions?.forEach { sessionDir ->
                analyzeSession(sessionDir.nameWithoutExtension, fileStore, largeObjectSize)
            }
        } else if (sessionId != null) {
            analyzeSession(sessionId, fileStore, largeObjectSize)
        }
    }

    /**
     * Throwable is caught, so errors such as running out of memory while parsing a large dump are
     * caught too. The session directory is deleted in that case, so a dump that failed once is not
     * picked up again by a later sweep.
     */
    private fun analyzeSession(
        sessionId: String,
        fileStore: FileStore,
        largeObjectThreshold: Int
    ) {
        MonitorHolder.getInstance().logger?.d("analyzeSessionHeap for session=$sessionId")
        val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
        // The hprof is found by file extension anywhere below the session directory, not by an
        // exact file name.
        val hprofFile = sessionDir.findFileNamed("hprof")
        if (hprofFile != null) {
            try {
                analyzeHprof(sessionId, hprofFile, fileStore, largeObjectThreshold)
            } catch (ignored: Throwable) {
                MonitorHolder.getInstance().logger?.w("failed to analyze for session=$sessionId", ignored)
                FileUtils.delete(sessionDir)
            }
        } else {
            val giveUpAnalysis = {
                MonitorHolder.getInstance().logger?.d("give up analysis as can not find hprof for session=$sessionId")
                FileUtils.delete(sessionDir)
            }
            giveUpAnalysis()
        }
    }

    /**
     * `use` closes the heap graph when the block ends, including when the analysis or report
     * writing throws.
     */
    private fun analyzeHprof(
            sessionId: String,
            hprofFile: File,
            fileStore: FileStore,
            largeObjectThreshold: Int) {
        ConstantMemoryMetricsDualSourceProvider(FileSourceProvider(hprofFile)).openHeapGraph().use { graph ->
            val heapAnalyzer = HeapAnalyzer(OnAnalysisProgressListener { step ->
                MonitorHolder.getInstance().logger?.i("heap analyze step: ${step.name}")
            })
            // The same inspector instance is passed as a leaking-object filter and as an object
            // inspector. Objects it selects become leak candidates, and it can also set their
            // leaking status and reason. Passing true asks shark to compute retained heap sizes,
            // which fill the retained byte and object counts copied into each record.
            val largeObjectInspector = LargeObjectInspector(AndroidBuildMirror.fromHeapGraph(graph), largeObjectThreshold)
            when (val result = heapAnalyzer.analyze(
                hprofFile,
                graph,
                FilteringLeakingObjectFinder(AndroidObjectInspectors.appLeakingObjectFilters + largeObjectInspector),
                AndroidReferenceMatchers.appDefaults,
                true,
                AndroidObjectInspectors.appDefaults + largeObjectInspector
            )) {
                is HeapAnalysisSuccess -> {
                    // Both reports take the hprof file's modification time as their creation time,
                    // so both share the same timestamp.
                    val javaLeak = LeakReport(
                        leakIdPrefix = "java_leak",
                        createdAtMillis = hprofFile.lastModified(),
                        kind = "mem_leak"
                    )
                    val javaAlloc = LeakReport(
                        leakIdPrefix = "java_alloc",
                        createdAtMillis = hprofFile.lastModified(),
                        kind = "mem_alloc"
                    )
                    // Only the first trace of each leak group is turned into a record; any other
                    // traces in the same group are ignored.
                    result.applicationLeaks.forEach { leak ->
                        val leakTrace = leak.leakTraces[0]
                        val gcRootType = leakTrace.gcRootType
                        val referenceList = leakTrace.referencePath
                        val leakingObject = leakTrace.leakingObject
                        // Traces with an empty path, or with more than 1000 references, produce no
                        // record. For example, a path of 1001 references is skipped entirely
                        // rather than truncated.
                        if (referenceList.isNotEmpty() && referenceList.size <= 1000) {
                            val trace = leak.leakTraces[0]
                            // Prefer "<class>.<reference>" of the first suspect reference
                            val leakCause = trace.suspectReferenceSubpath.firstOrNull()?.let { reference ->
                                "${reference.originObject.className}.${reference.referenceName}"
                            } ?: trace.leakingObject.className
                            // The leak cause is the origin class and reference name of the first
                            // suspect reference. If there is no suspect reference, the class of
                            // the leaking object is used instead.
                            val leakRecord = LeakRecord(
                                gcRootType.description,
                                leakCause,
                                leakingObject.leakingStatusReason,
                                leakingObject.className,
                                leak.signature,
                                leak.totalRetainedHeapByteSize,
                                leak.totalRetainedObjectCount
                            )
                            // Every reference on the path is copied in order, so the record keeps
                            // the whole chain from the GC root to the leaking object.
                            referenceList.forEach { ref ->
                                leakRecord.references.add(
                                    LeakReference(
                                        ref.referenceName,
                                        ref.owningClassName,
                                        ref.referenceType.toString(),
                                        ref.originObject.className,
                                        ref.originObject.leakingStatusReason,
                                        ref.originObject.leakingStatus.toString(),
                                        ref.originObject.retainedHeapByteSize,
                                        ref.originObject.retainedObjectCount
                                    )
                                )
                            }
                            // The record is routed by a substring of the leaking object's status
                            // reason. Each report keeps at most 100 records, and any extra records
                            // are silently dropped. Application leaks are processed first, so they
                            // take report slots before library leaks do.
                            if (leakingObject.leakingStatusReason.contains("Large object used")) {
                                if (javaAlloc.records.size < 100) {
                                    javaAlloc.records.add(leakRecord)
                                }
                            } else {
                                if (javaLeak.records.size < 100) {
                                    javaLeak.records.add(leakRecord)
                                }
                            }
                        }
                    }
                    // Library leaks get exactly the same record building, size limits and routing
                    // as application leaks, and fill whatever slots are left in each report.
                    result.libraryLeaks.forEach { leak ->
                        val leakTrace = leak.leakTraces[0]
                        val gcRootType = leakTrace.gcRootType
                        val referenceList = leakTrace.referencePath
                        val leakingObject = leakTrace.leakingObject
                        if (referenceList.isNotEmpty() && referenceList.size <= 1000) {
                            val trace = leak.leakTraces[0]
                            // Prefer "<class>.<reference>" of the first suspect reference
                            val leakCause = trace.suspectReferenceSubpath.firstOrNull()?.let { reference ->
                                "${reference.originObject.className}.${reference.referenceName}"
                            } ?: trace.leakingObject.className
                            val leakRecord = LeakRecord(
                                gcRootType.description,
                                leakCause,
                                leakingObject.leakingStatusReason,
                                leakingObject.className,
                                leak.signature,
                                leak.totalRetainedHeapByteSize,
                                leak.totalRetainedObjectCount
                            )
                            referenceList.forEach { ref ->
                                leakRecord.references.add(
                                    LeakReference(
                                        ref.referenceName,
                                        ref.owningClassName,
                                        ref.referenceType.toString(),
                                        ref.originObject.className,
                                        ref.originObject.leakingStatusReason,
                                        ref.originObject.leakingStatus.toString(),
                                        ref.originObject.retainedHeapByteSize,
                                        ref.originObject.retainedObjectCount
                                    )
                                )
                            }
                            if (leakingObject.leakingStatusReason.contains("Large object used")) {
                                if (javaAlloc.records.size < 100) {
                                    javaAlloc.records.add(leakRecord)
                                }
                            } else {
                                if (javaLeak.records.size < 100) {
                                    javaLeak.records.add(leakRecord)
                                }
                            }
                        }
                    }
                    // Both reports must be written before the session directory is deleted,
                    // because writeReport reads the metadata files from that directory.
                    MonitorHolder.getInstance().logger?.d("find ${javaLeak.records.size} leaks")
                    writeReport(fileStore, javaLeak, hprofFile, result, sessionId)
                    MonitorHolder.getInstance().logger?.d("find ${javaAlloc.records.size} large objects")
                    writeReport(fileStore, javaAlloc, hprofFile, result, sessionId)
                    FileUtils.delete(fileStore.getJavaLeakSessionDir(sessionId))
                    // 立即触发发送
                    val leakFiles = fileStore.getJavaLeakReportDir().listFiles()
                    // The report directory can also hold files from earlier sessions, so the send
                    // job is queued whenever any report file exists, even if this run wrote none.
                    if (!leakFiles.isNullOrEmpty()) {
                        JavaLeakService.enqueue(applicationContext)
                    }
                }
                is HeapAnalysisFailure -> {
                    // A failed analysis is not retried: its session directory is deleted just like
                    // after a success.
                    MonitorHolder.getInstance().logger?.d("analyze failed for session=$sessionId")
                    FileUtils.delete(fileStore.getJavaLeakSessionDir(sessionId))
                }
            }
        }
    }

    /**
     * Builds the final envelope for one report. The envelope holds the report JSON with its
     * metadata under payload, plus sampleRate, eventTime, and optionally launchTime, sdk and app.
     * The file is written only when every required value is present.
     */
    private fun writeReport(
            fileStore: FileStore,
            report: LeakReport,
            hprofFile: File,
            heapAnalysis: HeapAnalysis,
            sessionId: String) {
        // An empty report produces no file, so a session with only leaks or only large objects
        // writes a single file.
        if (report.records.isEmpty()) {
            return
        }
        // The file name joins the session id and the report type, so the two reports from one
        // session go to different files.
        val leakJSONFile = File(fileStore.getJavaLeakReportDir(), "$sessionId.${report.type}")
        val reportJSON = LeakReport.toJson(report)
        // If toJson returns null, nothing is written for this report.
        if (reportJSON != null) {
            val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)
            val internalKeysFile = sessionDir.findFileNamed("internal-keys")
            var internalKeysJSON = JSONArray()
            // A missing, empty or malformed internal-keys file leaves the array empty. The array
            // then has no sample rate, and the report is dropped at the sample-rate check.
            if (internalKeysFile != null) {
                val internalKeys = internalKeysFile.readText()
                if (!TextUtils.isEmpty(internalKeys)) {
                    try {
                        internalKeysJSON = JSONArray(internalKeys)
                    } catch (ignored: JSONException) {
                    }
                }
            }
            // The dump size and the analysis duration are appended after the keys read from the
            // file, so the lookups below find any entry from the file first.
            val hprofSize = JSONObject()
            hprofSize.put("key", "hprofSize")
            hprofSize.put("value", hprofFile.length())
            internalKeysJSON.put(hprofSize)

            val analysisDuration = JSONObject()
            analysisDuration.put("key", "analysisDurationMillis")
            analysisDuration.put("value", heapAnalysis.analysisDurationMillis)
            internalKeysJSON.put(analysisDuration)

            reportJSON.put("internalKeys", internalKeysJSON)

            val json = reportJSON.attachMetadata(fileStore, sessionId)
            val newJSONObject = JSONObject()
            newJSONObject.put("payload", json)
            // The sample rate and the started time are both required; if either is missing, the
            // method returns without writing, even though the JSON is already built.
            val samplingRate = findSampleRate(internalKeysJSON)
            if (samplingRate != null) {
                newJSONObject.put("sampleRate", samplingRate)
            } else {
                return
            }
            val eventTime = findStartedTime(internalKeysJSON)
            if (eventTime != null) {
                newJSONObject.put("eventTime", eventTime)
            } else {
                return
            }
            // The launch time is optional; the envelope is written with or without it.
            val launchTime = findLaunchTime(internalKeysJSON)
            if (launchTime != null) {
                newJSONObject.put("launchTime", launchTime)
            }

            // The sdk and app blocks are optional. A missing, empty or unparsable file just leaves
            // the field out.
            val sdkInfoFile = fileStore.getJavaLeakSessionDir(sessionId).findFileNamed("sdk")
            if (sdkInfoFile != null) {
                val sdkInfo = sdkInfoFile.readText()
                if (!TextUtils.isEmpty(sdkInfo)) {
                    try {
                        newJSONObject.put("sdk", JSONObject(sdkInfo))
                    } catch (ignored: JSONException) {
                    }
                }
            }

            val appInfoFile = fileStore.getJavaLeakSessionDir(sessionId).findFileNamed("app")
            if (appInfoFile != null) {
                val appInfo = appInfoFile.readText()
                if (!TextUtils.isEmpty(appInfo)) {
                    try {
                        newJSONObject.put("app", JSONObject(appInfo))
                    } catch (ignored: JSONException) {
                    }
                }
            }

            // writeText replaces any existing file with the same name, so running the same session
            // again overwrites its earlier report.
            leakJSONFile.writeText(newJSONObject.toString())
        }
    }

    /**
     * Adds optional device, custom attribute, user, memory and network fields to the report JSON
     * itself and returns that same object. Each field is skipped when its file is missing, empty
     * or not valid JSON.
     */
    private fun JSONObject.attachMetadata(
        fileStore: FileStore,
        sessionId: String,
    ): JSONObject {
        val sessionDir = fileStore.getJavaLeakSessionDir(sessionId)

        // 附加 device 信息
        val deviceFile = sessionDir.findFileNamed("device")
        if (deviceFile != null) {
            val deviceInfo = deviceFile.readText()
            if (!TextUtils.isEmpty(deviceInfo)) {
                try {
                    put("device", JSONObject(deviceInfo))
                } catch (ignored: JSONException) {
                }
            }
        }

        val customKeysFile = sessionDir.findFileNamed("custom-keys")
        if (customKeysFile != null) {
            val customKeys = customKeysFile.readText()
            if (!TextUtils.isEmpty(customKeys)) {
                try {
                    val customKeysJSON = JSONArray(customKeys)
                    // An empty custom-keys array is left out rather than written as an empty list.
                    if (customKeysJSON.length() > 0) {
                        put("customAttributes", customKeysJSON)
                    }
                } catch (ignored: JSONException) {
                }
            }
        }

        val userFile = sessionDir.findFileNamed("user")
        if (userFile != null) {
            val userInfo = userFile.readText()
            if (!TextUtils.isEmpty(userInfo)) {
                try {
                    put("user", JSONObject(userInfo))
                } catch (ignored: JSONException) {
                }
            }
        }

        val memFile = sessionDir.findFileNamed("mem")
        if (memFile != null) {
            val memInfo = memFile.readText()
            if (!TextUtils.isEmpty(memInfo)) {
                try {
                    put("memory", JSONObject(memInfo))
                } catch (ignored: JSONException) {
                }
            }
        }

        val networkFile = sessionDir.findFileNamed("network")
        if (networkFile != null) {
            val networkInfo = networkFile.readText()
            if (!TextUtils.isEmpty(networkInfo)) {
                try {
                    put("network", JSONObject(networkInfo))
                } catch (ignored: JSONException) {
                }
            }
        }

        return this
    }

    // Finds the first file below this directory whose extension equals the given name
    private fun File.findFileNamed(name: String): File? {
        // The walk covers nested directories, top-down. Every match is collected before the first
        // one is returned. A file named exactly "hprof" with no dot has an empty extension and
        // does not match.
        return this.walk()
            .filter { it.isFile }
            .filter { it.extension == name }
            .toList()
            .let {
                if (it.isEmpty()) {
                    null
                } else {
                    it[0]
                }
            }
    }

    /**
     * Returns the value of the first entry whose key is "startedTime". An entry that is not an
     * object or has no "key" throws JSONException; writeReport does not catch it, so it reaches
     * the catch in analyzeSession, which deletes the session.
     */
    private fun findStartedTime(internalKeys: JSONArray): Long? {
        for (i in 0 until internalKeys.length()) {
            val entry = internalKeys.getJSONObject(i)
            val key = entry.getString("key")
            if (key == "startedTime") {
                return entry.getLong("value")
            }
        }
        return null
    }

    /**
     * The first "javaMemSampleRate" entry wins. Its value is read as a double, so a whole number
     * such as 1 comes back as 1.0.
     */
    private fun findSampleRate(internalKeys: JSONArray): Double? {
        for (i in 0 until internalKeys.length()) {
            val entry = internalKeys.getJSONObject(i)
            val key = entry.getString("key")
            if (key == "javaMemSampleRate") {
                return entry.getDouble("value")
            }
        }
        return null
    }

    /**
     * Looks up the launch time with the same first-match scan. A missing key yields null, which
     * writeReport treats as optional.
     */
    private fun findLaunchTime(internalKeys: JSONArray): Long? {
        for (i in 0 until internalKeys.length()) {
            val entry = internalKeys.getJSONObject(i)
            val key = entry.getString("key")
            if (key == "launchTime") {
                return entry.getLong("value")
            }
        }
        return null
    }
}
