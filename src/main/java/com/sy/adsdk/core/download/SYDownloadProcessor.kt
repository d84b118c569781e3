/*
 * Manages ad downloads and APK downloads through one process-wide instance. Requests from
 * startDownload or reloadTask go into a pending queue, and processNextTask moves them into
 * runningTasks and hands each one to a StartDownloadRunnable on the pool; a task starts only while
 * fewer than five are running. DownloadDatabase records hold the lasting state. init checks those
 * records against the files on disk, trims the internal cache directory and registers the package
 * and notification receivers. context and notificationHelper stay null until init runs, so no
 * broadcast or notification is sent before then. Progress, status and failure updates write to the
 * database and, for APK tasks, send broadcasts limited to the host package and refresh the
 * notification; PackageReceiver handles the step after a downloaded APK is installed.
 */
package com.sy.adsdk.core.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import com.sy.adsdk.R
import com.sy.adsdk.core.AccelerationScaler
import com.sy.adsdk.core.ActiveWork
import com.sy.adsdk.core.AppContextHolder
import com.sy.adsdk.core.AppInfo2
import com.sy.adsdk.core.DownloadConfig
import com.sy.adsdk.core.DownloadDatabase
import com.sy.adsdk.core.DownloadRecord
import com.sy.adsdk.core.DownloadNotifier
import com.sy.adsdk.core.DownloadTaskAction
import com.sy.adsdk.core.FileComparator
import com.sy.adsdk.core.Logger
import com.sy.adsdk.core.PackageSupport
import com.sy.adsdk.core.PendingInstallManager
import com.sy.adsdk.core.PendingTaskQueue
import com.sy.adsdk.core.StartDownloadRunnable
import com.sy.adsdk.core.TaskScheduler
import java.io.File
import java.util.concurrent.ConcurrentHashMap

internal class SYDownloadProcessor {
    /**
     * Null until init stores it. Every broadcast path goes through context?.let, so calls made
     * before init send nothing.
     */
    private var context: Context? = null                          //上下文
    /**
     * Created in init. Notification refreshes are skipped while it is null.
     */
    private var notificationHelper: DownloadNotifier? = null               //通知助手
    /**
     * init reads it as getInstance().config to get the cache limit. A null config gives a limit of
     * 0, which turns cache trimming off.
     */
    private var config: DownloadConfig? = null

    /**
     * Registered only when PackageSupport.isSupported returns true, so it can stay null.
     */
    private var packageReceiver: PackageReceiver? = null  //监听包变化的广播
    private var notificationReceiver: SYDownloadNotificationReceiver? = null  //监听通知栏下载状态按钮的广播
    /**
     * Set only at the very end of init, so a later init call returns early.
     */
    private var initialized: Boolean = false

    //下载队列：有顺序地存储准备下载的task
    private val taskQueue = PendingTaskQueue()

    //正在下载的tasks
    private val runningTasks = ConcurrentHashMap<String, SYDownloadTask>()

    /**
     * 正在活动的任务
     */
    private val activeWorks: ConcurrentHashMap<String, ActiveWork> = ConcurrentHashMap()

    //存储进度改变监听列表
    private var progressListeners = ConcurrentHashMap<String, (Long, ByteArray) -> Unit>()

    /**
     * Holds the lazily built single instance and two helpers that take the processor as a
     * parameter instead of using this.
     */
    companion object {
        // by lazy is synchronized by default, so concurrent first calls to getInstance get the
        // same instance.
        private val instance: SYDownloadProcessor by lazy { SYDownloadProcessor() }

        fun getInstance(): SYDownloadProcessor = instance

        // Sends a notify_status broadcast for the task with a fixed status of 6. It reaches only
        // the host package and receivers holding SYDownloadReceiver.getPermission(), and nothing
        // is sent before init sets context. notifyTaskReady registers this as its
        // PendingInstallManager callback.
        private fun broadcastDownloadStatus(downloadProcessor: SYDownloadProcessor, task: SYDownloadTask) {
            val intent = Intent()
            intent.action = "com.sy.adsdk.download.notify_status"
            val bundle = Bundle()
            bundle.putParcelable("downloadTask", task)
            bundle.putInt("status", 6)
            intent.putExtras(bundle)
            downloadProcessor.context?.let {
                intent.setPackage(it.packageName)
                it.sendBroadcast(intent, SYDownloadReceiver.getPermission())
            }
        }

        // Starts at most one queued task per call. If five tasks are running or the queue is
        // empty, the call does nothing, so another call is needed to drain the rest of the queue.
        private fun processNextTask(downloadProcessor: SYDownloadProcessor) {
            Logger.getInstance().logMessage("processNextTask")
            // Holding the queue lock makes the size check, poll and insert one step, so two
            // callers of this method cannot both pass the check at four running and start a sixth.
            synchronized(downloadProcessor.taskQueue) {
                if (downloadProcessor.runningTasks.size < 5) {
                    downloadProcessor.taskQueue.queue.poll()?.let { task ->
                        downloadProcessor.runningTasks[task.downloadId] = task
                        TaskScheduler.executeOnPool(
                                StartDownloadRunnable(downloadProcessor, task)
                        )
                    }
                }
            }
        }
    }

    /**
     * Empty or null ids return null without touching the database. A record whose file is missing
     * and whose totalBytes is nonzero is deleted, and null is returned. Example: filePath points
     * to a removed file and totalBytes is 2048, so the row is dropped and the caller gets no task.
     */
    internal fun queryDownloadTask(downloadId: String?): SYDownloadTask? {
        if (TextUtils.isEmpty(downloadId)) return null
        var findRecord = DownloadDatabase.getInstance().findRecordById(downloadId!!)
        Logger.getInstance().logMessage("queryDownloadInfo record=$findRecord")
        if (null == findRecord) return null
        val targetFile = File(findRecord.filePath)
        // An existing file is checked first, then a totalBytes of 0, which is treated as not
        // started, so no file is expected yet.
        return when {
            targetFile.exists() -> findRecord.toTask()
            targetFile.exists() -> findRecord.toTask()
            (0L == findRecord.totalBytes) -> findRecord.toTask()
            else -> {
                //数据库中有记录，但下载文件已经没有对应下载文件了，删除掉数据库中的记录
                DownloadDatabase.getInstance().deleteRecord(findRecord.downloadId)
                null
            }
        }
    }

    /**
     * 重新开启下载
     * @param downloadId
     */
    internal fun reloadTask(downloadId: String?) {
        // Null or empty ids are ignored. The lookup runs on the pool, and an unknown id does
        // nothing.
        if (downloadId.isNullOrEmpty()) return
        TaskScheduler.executeOnPool {
            val record = DownloadDatabase.getInstance().findRecordById(downloadId)
            record?.let {
                val task = it.toTask()
                // startDownload posts a second pool job with the task rebuilt from the stored
                // record.
                startDownload(task)
            }
        }
    }

    /**
     * 开始下载
     * @param task 任务
     */
    internal fun startDownload(task: SYDownloadTask) {
        // All work runs on the pool, so the caller returns at once and learns nothing about the
        // result.
        TaskScheduler.executeOnPool {
            var logger: Logger = Logger.getInstance()
            // A task that already has a downloadId is queued as it is and skips the database
            // checks below. It is queued only if the queue does not already hold that id, so a
            // duplicate request is dropped silently.
            if (!TextUtils.isEmpty(task.downloadId)) {
                if (!taskQueue.contains(task.downloadId)) {
                    taskQueue.add(task)
                    processNextTask(this@SYDownloadProcessor)
                }
                return@executeOnPool
            }
            // ===== 优先查询数据库 =====
            val record = if (task.isDownloadApk) {
                DownloadDatabase.getInstance().findRecordByPkg(task.appPkgName);
            } else {
                DownloadDatabase.getInstance().findRecordByUrl(task.url);
            }
            logger.logMessage("startDownload record=$record")
            if (record != null) {
                val targetFile = File(record.filePath)
                // 1️⃣ 数据库存在且已完成，并且文件存在
                if (record.status == 4 && targetFile.exists()) {
                    logger.logMessage("目标文件大小：${targetFile.length()}, 数据库记录：${record.fileSize}")
                    // Example: fileSize 5000 with a 5000-byte file means nothing to do, while a
                    // 3000-byte file counts as broken.
                    if (targetFile.length() == record.fileSize) {
                        return@executeOnPool
                    } else {
                        //文件坏了，删除目标路径下的文件，并删除历史记录
                        DownloadDatabase.getInstance().deleteRecord(record.downloadId)
                        targetFile.delete()
                    }
                } else if (!targetFile.exists()) {
                    //目标文件不存在了，删除数据库中的记录
                    DownloadDatabase.getInstance().deleteRecord(record.downloadId)
                    //得重新下载文件
                }
                //需要下载：数据库存在且未完成/暂停，或者目标文件不存在
                if (!taskQueue.contains(record.downloadId)) {
                    // The queued task is rebuilt from the stored record, not taken from the
                    // caller's task.
                    taskQueue.add(record.toTask())
                    processNextTask(this@SYDownloadProcessor)
                }
            } else {
                // No matching record: a row is inserted first. A null database or an exception
                // gives -1.
                val dbMgr = DownloadDatabase.getInstance()
                val newRecord = task.convertToInsertRecord()
                val writableDb = dbMgr.writableDb
                val resId: Long = if (writableDb != null) {
                    try {
                        writableDb.insert(
                                "DownloadRecord",
                                null, newRecord.contentValues()
                        )
                    } catch (throwable: Throwable) {
                        logger.logException(throwable)
                        -1
                    }
                } else {
                    -1
                }
                logger.logMessage("startDownload insert result id=$resId")
                // Only a positive row id queues the task. processNextTask runs either way, so a
                // failed insert still lets tasks already in the queue start.
                if (resId > 0) {
                    taskQueue.add(task)
                }
                processNextTask(this@SYDownloadProcessor)
            }
        }
    }

    /**
     * 进行初期化
     */
    internal fun init(context: Context) {
        // Steps run in this order: check the database records (only when the database was not yet
        // open), store context and notifier, create the download directories, trim the cache,
        // register receivers, then mark the processor initialized.
        Logger.getInstance().logMessage(
                "DownloadProcessor init mInited=$initialized"
        )
        // 防止多次初始化
        if (initialized) {
            Logger.getInstance().logMessage("multi init DownloadProcessor")
            return
        }
        // 打开数据库并检查其中的下载记录
        val dbMgr = DownloadDatabase.getInstance()
        // The records are checked only on the call that opens the database. If the database was
        // already open, this step is skipped.
        if (!dbMgr.opened) {
            dbMgr.open(context)
            val recordList: MutableList<DownloadRecord> = ArrayList()
            val readableDb = dbMgr.readableDb
            if (null != readableDb) {
                // Reads every DownloadRecord row into memory. use closes the cursor even if
                // parsing throws.
                val cursor = readableDb.query(
                        "DownloadRecord",
                        null, null, null, null, null, null
                )
                cursor.use {
                    while (it.moveToNext()) {
                        val recordItem = DownloadRecord.fromCursor(it)
                        recordList.add(recordItem)
                    }
                }
            }
            Logger.getInstance().logMessage("checkRecord list.size=" + recordList.size)
            if (recordList.isNotEmpty()) {
                val delIds: MutableList<DownloadRecord> = ArrayList()
                val updateRecords: MutableList<DownloadRecord> = ArrayList()
                for (record in recordList) {
                    val targetFile = File(record.filePath)
                    Logger.getInstance().logMessage("checkRecord record=$record")
                    // Records whose file is gone are deleted. Records with status 2 whose file
                    // exists are rewritten to status 3, which the code's own comment calls paused.
                    if (!targetFile.exists()) {
                        delIds.add(record)
                    } else {
                        //状态为2的记录，更改为3（已暂停）
                        if (record.status == 2) {
                            record.status = 3
                            updateRecords.add(record)
                        }
                    }
                }
                try {
                    val writableDb = dbMgr.writableDb
                    if (null != writableDb) {
                        // The deletes and updates share one transaction. On an exception,
                        // setTransactionSuccessful is never reached, so endTransaction in finally
                        // discards the changes.
                        writableDb.beginTransaction()
                        // 批量删除
                        val delete = ArrayList<String>()
                        delIds.forEach {
                            delete.add(it.downloadId)
                        }
                        // One placeholder is built per id. Example: ids a, b and c give downloadId
                        // in (?,?,?), bound to those three ids.
                        writableDb.delete(
                                "DownloadRecord",
                                "downloadId in (${delete.joinToString(",") { "?" }})",
                                delete.toTypedArray())
                        // 批量更新
                        updateRecords.forEach { record ->
                            writableDb.update(
                                    "DownloadRecord",
                                    record.updateValues(),
                                    "downloadId=?",
                                    arrayOf(record.downloadId)
                            )
                        }
                        writableDb.setTransactionSuccessful()
                    }
                } catch (throwable: Throwable) {
                    Logger.getInstance().logException(throwable)
                } finally {
                    // Runs in every case. The changes are kept only if setTransactionSuccessful
                    // was reached.
                    dbMgr.writableDb?.endTransaction()
                }
            }
        }
        // Stored only after the records are checked, so broadcasts and notifications are possible
        // from this point on.
        this.context = context
        this.notificationHelper = DownloadNotifier(context)
        //初始化下载存储目录
        try {
            // 内部存储目录
            val dldDir = File(context.filesDir, "syad/dld")
            if (!dldDir.exists()) {
                dldDir.mkdirs()
            }
            // 外部存储目录
            val externalDir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ad_downloads")
            if (!externalDir.exists()) {
                externalDir.mkdirs()
            }
        } catch (ignored: Throwable) {
        }
        //检测缓存的下载文件总大小，超过设定值，删除多余的下载文件
        try {
            val dldDir = File(context.filesDir, "syad/dld")
            if (!dldDir.exists()) {
                dldDir.mkdirs()
            }
            // 获取所有缓存文件并排序
            val cachedFiles = dldDir.listFiles()?.sortedWith(FileComparator()) ?: emptyList()
            // 选择性删除：只有总大小超过限制时才删除部分文件
            if (cachedFiles.isNotEmpty()) {
                //当前缓存的总大小
                var total = 0L
                // The limit comes from the single instance's config. With no config or a limit of
                // 0, no files are deleted.
                val sizeLimit: Long = getInstance().config?.cacheLimit ?: 0
                if (0L != sizeLimit) {
                    //算法：从队列头部依次累加文件大小，累加值达到缓存设定大小后，
                    //      其后的所有文件全部删除
                    val delIds = cachedFiles.toMutableList()
                    val keepCaches = ArrayList<File>()
                    // Example: with a limit of 100 and sorted sizes 60, 50 and 30, the 60 is kept
                    // (total 60) and the 50 is kept (total 110). The total is now at or above the
                    // limit, so the 30 is deleted. The file that crosses the limit is still kept,
                    // so the total kept can exceed the limit.
                    for (item in cachedFiles) {
                        if (total >= sizeLimit) {
                            continue
                        }
                        total += item.length()
                        keepCaches.add(item)
                    }
                    // After removeAll, only the files past the cutoff remain. Their absolute paths
                    // are collected and passed to deleteRecords.
                    delIds.removeAll(keepCaches)
                    val delData = ArrayList<String>()
                    for (file in delIds) {
                        delData.add(file.absolutePath)
                        file.delete()
                    }
                    //删除记录
                    DownloadDatabase.getInstance().deleteRecords(delData)
                }
            }
        } catch (throwable: Throwable) {
            Logger.getInstance().logException(throwable)
        }
        try {
            // Package broadcasts match only with the package data scheme added below. The receiver
            // is registered only when PackageSupport.isSupported allows it.
            if(PackageSupport.isSupported(context)){
                //注册监听安装广播的广播
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_PACKAGE_ADDED)
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                filter.addAction(Intent.ACTION_PACKAGE_REPLACED)
                filter.addDataScheme("package")
                packageReceiver = PackageReceiver()
                context.registerReceiver(packageReceiver, filter)
            }
            //注册监听点击下载状态按钮的广播
            val notificationFilter = IntentFilter("action_change_download_status");
            notificationReceiver = SYDownloadNotificationReceiver()
            // From Android 13 (TIRAMISU) the receiver for notification buttons is registered with
            // RECEIVER_NOT_EXPORTED. Older versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(notificationReceiver, notificationFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(notificationReceiver, notificationFilter)
            }
        } catch (throwable: Throwable) {
            Logger.getInstance().logException(throwable)
        }
        // Reached even when earlier steps logged exceptions, so a partly failed init is not run
        // again.
        initialized = true
    }

    /**
     * 查询指定包名的app下载状态
     * @param targetPkgName 需要查询信息的 APK 的包名
     * @param targetPkgVersion 需要查询信息的 APK 的版本名称
     *
     * 数据库中有版本一致的记录且文件存在时，直接返回该记录；已下载完成且已安装的，状态改为7并删除记录
     * 数据库中无记录但手机已安装该包时，返回状态为7的任务
     */
    internal fun queryApkDownloadInfo(targetPkgName: String?, targetPkgVersion: String?): SYDownloadTask? {
        // An existing record has three outcomes. Same version with the file present returns the
        // record, and a finished download whose app is installed gets status 7 and its row
        // deleted. A missing file with totalBytes 0 returns the record for a fresh download.
        // Anything else deletes the row and returns null. With no record, an installed package
        // yields a bare task with status 7.
        Logger.getInstance().logMessage("dldprocess queryApkDownloadInfo pkgName=$targetPkgName, versionName=$targetPkgVersion")
        if (TextUtils.isEmpty(targetPkgName)) {
            return null
        }
        targetPkgName!!
        val dbMgr = DownloadDatabase.getInstance()
        var record = dbMgr.findRecordByPkg(targetPkgName)
        if (record != null) {
            // TextUtils.equals treats two nulls as equal, so a record with no version matches a
            // null targetPkgVersion.
            if (TextUtils.equals(record.appVersion, targetPkgVersion) && File(record.filePath).exists()) {
                //版本一致，并且已下载了文件
                if (record.status == 4 ||
                        record.status == 6
                ) {
                    //已经下载完成的，需要检测app是否安装
                    if (AppInfo2.isInstalled(AppContextHolder.getContext(), record.appPkgName)) {
                        //已经安装了，更改为已安装的状态
                        record.status = 7
                        //删除数据库中的记录
                        DownloadDatabase.getInstance().deleteRecord(record.downloadId)
                    }
                }
                return record.toTask()
            }
            // Reached when the version differs or the file is missing. A version mismatch with the
            // file still present always ends in deletion.
            if (!File(record.filePath).exists() &&
                    record.totalBytes == 0L
            ) {
                // 1️⃣文件不存在且未开始下载：需要下载
                return record.toTask()
            }
            // 2️⃣ 其余情况：删除数据库中的记录
            DownloadDatabase.getInstance().deleteRecord(record.downloadId)
            return null
        }

        // 3️⃣ 数据库中无记录：检查手机是否已安装该 APK
        val installed = AppInfo2.isInstalled(AppContextHolder.getContext(), targetPkgName)
        if (installed) {
            // The made-up task has only package, version and status set. A null targetPkgVersion
            // becomes an empty string.
            var task = SYDownloadTask()
            task.appPkgName = targetPkgName
            task.status = 7
            task.appVersion = targetPkgVersion ?: ""
            return task
        }
        return null
    }

    /**
     * 更新下载进度
     */
    fun updateDownloadProgress(task: SYDownloadTask, totalSize: Long, currentBytes: Long) {
        // Progress is saved first. Only APK tasks then broadcast it with the totals and refresh
        // the notification; other tasks just update the database and downloadedBytes.
        val dbMgr = DownloadDatabase.getInstance()
        dbMgr.updateRecord(task.downloadId, totalSize, currentBytes)
        task.downloadedBytes = currentBytes
        if (task.isDownloadApk) {
            task.let {
                context?.let { cxt ->
                    val intent = Intent()
                    intent.action = "com.sy.adsdk.download.notify_progress"
                    val bundle = Bundle()
                    bundle.putParcelable("downloadTask", it)
                    bundle.putLong("totalBytes", totalSize)
                    bundle.putLong("downloadedBytes", currentBytes)
                    intent.putExtras(bundle)
                    intent.setPackage(cxt.packageName)
                    cxt.sendBroadcast(intent, SYDownloadReceiver.getPermission())
                    notificationHelper?.let {notifyHelper ->
                        try {
                            // AccelerationScaler.canUpdate decides from the notifier's
                            // pendingSpecs for this notificationId whether a refresh may happen at
                            // all.
                            if (AccelerationScaler.canUpdate(notifyHelper.pendingSpecs, task.notificationId)) {
                                val now = System.currentTimeMillis()
                                // 设置500ms的更新间隔
                                if (now - notifyHelper.lastUpdate >= 500) {
                                    notifyHelper.lastUpdate = now
                                    val spec = notifyHelper.pendingSpecs[task.notificationId]
                                    val view = notifyHelper.buildRemoteViews(task)
                                    // The download counts as finished when the byte counts are
                                    // equal. The notification then turns into an install prompt,
                                    // and tapping it fires the install intent.
                                    if (totalSize == currentBytes) {
                                        view.setTextViewText(R.id.syad_notify_tv_title, "下载完成：${task.appName}")
                                        view.setTextViewText(R.id.syad_notify_tv_progress, "下载完成，点击安装")
                                        view.setViewVisibility(R.id.syad_notify_progress_bar, View.INVISIBLE);
                                        val installIntent = notifyHelper.buildInstallIntent(task)
                                        spec?.contentIntent = installIntent
                                    } else {
                                        view.setTextViewText(R.id.syad_notify_tv_progress, "已完成：${notifyHelper.formatSize(currentBytes)}, 总大小：${notifyHelper.formatSize(totalSize)}")
                                        // Example: 30 of 120 bytes gives 30/120*100 = 25 percent.
                                        view.setProgressBar(R.id.syad_notify_progress_bar, 100, ((currentBytes.toFloat() / totalSize) * 100).toInt(), false);
                                        view.setViewVisibility(R.id.syad_notify_progress_bar, View.VISIBLE);
                                    }
                                    spec?.setCustomView(view)
                                    notifyHelper.notificationManager.notify(task.notificationId, spec?.build())
                                }
                            }
                        } catch (throwable: Throwable) {
                            Logger.getInstance().logException(throwable)
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新下载状态
     */
    fun updateDownloadStatus(task: SYDownloadTask, status: Int) {
        // The task and the database are always updated. Only APK tasks broadcast and touch the
        // notification, and only after init.
        task.status = status
        DownloadDatabase.getInstance().updateStatus(task.downloadId, status)
        if (task.isDownloadApk) {
            context?.let { cxt ->
                Logger.getInstance().logMessage("notifyUpdateDownloadStatus status=$status")
                val intent = Intent()
                intent.action = "com.sy.adsdk.download.notify_status"
                val bundle = Bundle()
                bundle.putParcelable("downloadTask", task)
                bundle.putInt("status", status)
                intent.putExtras(bundle)
                intent.setPackage(cxt.packageName)
                context?.sendBroadcast(intent, SYDownloadReceiver.getPermission())

                // Status 6 is broadcast but leaves the notification alone. Statuses other than 3,
                // 4 and 5 still redraw the view with the progress bar hidden but no text changed.
                if (status != 6){
                    notificationHelper?.let {notifyHelper ->
                        if (AccelerationScaler.canUpdate(notifyHelper.pendingSpecs, task.notificationId)) {
                            Logger.getInstance().logMessage("updateDownloadStatus notificationId=${task.notificationId}, status=$status")
                            try {
                                // Builds a fresh spec with createSpec, while progress updates
                                // reuse the pending spec.
                                val spec = notifyHelper.createSpec(task)
                                val view = notifyHelper.buildRemoteViews(task)
                                if (status == 3) {
                                    view.setTextViewText(R.id.syad_notify_tv_title, "暂停下载：${task.appName}")
                                    view.setTextViewText(R.id.syad_notify_tv_progress, "已暂停")
                                    val color = notifyHelper.context.resources.getColor(R.color.syad_color_white)
                                    view.setTextColor(R.id.syad_notify_tv_action, color)
                                    view.setTextViewText(R.id.syad_notify_tv_action, "继续")
                                    view.setInt(R.id.syad_notify_tv_action, "setBackgroundResource", R.drawable.syad_bg_notify_button_download_pause)
                                } else if (status == 5) {
                                    view.setTextViewText(R.id.syad_notify_tv_title, "下载失败：${task.appName}")
                                    view.setTextViewText(R.id.syad_notify_tv_progress, "下载失败")
                                    val color = notifyHelper.context.resources.getColor(R.color.syad_color_white)
                                    view.setTextColor(R.id.syad_notify_tv_action, color)
                                    view.setTextViewText(R.id.syad_notify_tv_action, "继续")
                                    view.setInt(R.id.syad_notify_tv_action, "setBackgroundResource", R.drawable.syad_bg_notify_button_download_pause)
                                } else if (status == 4) {
                                    view.setTextViewText(R.id.syad_notify_tv_title, "下载完成：${task.appName}")
                                    view.setTextViewText(R.id.syad_notify_tv_progress, "下载完成，点击安装")
                                    val color = notifyHelper.context.resources.getColor(R.color.syad_color_white)
                                    view.setTextColor(R.id.syad_notify_tv_action, color)
                                    view.setTextViewText(R.id.syad_notify_tv_action, "安装")
                                    view.setInt(R.id.syad_notify_tv_action, "setBackgroundResource", R.drawable.syad_bg_notify_button_download_pause)
                                }
                                view.setViewVisibility(R.id.syad_notify_progress_bar, View.INVISIBLE);
                                spec.setCustomView(view)
                                notifyHelper.notificationManager.notify(task.notificationId, spec.build())
                            } catch (throwable: Throwable) {
                                Logger.getInstance().logException(throwable)
                            }
                        }
                    }
                }
                // On status 4 the task is registered with PendingInstallManager along with a
                // DownloadTaskAction. PackageReceiver later looks up pending installs by package
                // name.
                if (status == 4) {
                    //下载成功了，需要安装下载文件：
                    // 此时需要监听下载的apk是否安装成功
                    PendingInstallManager.register(cxt, task, DownloadTaskAction(this, status, task))
                }
            }
        }
    }

    /**
     * Broadcasts the error code and message, for APK tasks only. Neither the database nor the
     * notification is changed here.
     */
    fun notifyDownloadFailed(task: SYDownloadTask, code: Int, msg: String?) {
        if (task.isDownloadApk) {
            context?.let { cxt ->
                val intent = Intent()
                intent.action = "com.sy.adsdk.download.notify_fail"
                val bundle = Bundle()
                bundle.putParcelable("downloadTask", task)
                bundle.putInt("errorCode", code)
                bundle.putString("errorMsg", msg)
                intent.putExtras(bundle)
                intent.setPackage(cxt.packageName)
                context?.sendBroadcast(intent, SYDownloadReceiver.getPermission())
            }
        }
    }

    internal fun dispatchProgress(url: String, progress: Long, content: ByteArray) {
        if (progressListeners.containsKey(url)) {
            progressListeners.forEach { (_, listener) ->
                listener(progress, content)
            }
        }
    }

    /**
     * 暂停操作
     */
    internal fun pauseDownload(downloadId: String?) {
        // Pausing only sets the worker's pauseFlag, which the running runnable checks. A task with
        // no active work, including one still waiting in the queue, is not affected.
        if (downloadId.isNullOrEmpty()) {
            return
        }
        val logger = Logger.getInstance()
        logger.logMessage("pauseDownload downloadId=$downloadId, mActiveWorks=$activeWorks")
        if (activeWorks.containsKey(downloadId)) {
            val work = activeWorks[downloadId]
            val runnable = work?.worker
            runnable?.let {
                //设置标志位，会在runnable运行过程中检测标志位
                it.pauseFlag.compareAndSet(false, true)
                logger.logMessage("pauseDownload mPauseDownload=${it.pauseFlag.get()}")
            }
        }
    }

    /**
     * Registers the task with PendingInstallManager, using a callback that sends status 6 through
     * broadcastDownloadStatus. Nothing happens before init.
     */
    fun notifyTaskReady(task: SYDownloadTask) {
        context?.let {
            PendingInstallManager.register(it, task, { broadcastDownloadStatus(this, task) })
        }
    }

    /**
     * Acts only on added and replaced packages. Removal broadcasts arrive too but are ignored.
     */
    inner class PackageReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (null != context && null != intent && (Intent.ACTION_PACKAGE_ADDED == intent.action || Intent.ACTION_PACKAGE_REPLACED == intent.action)) {
                    // In package broadcasts, the scheme-specific part of the data URI is the
                    // package name.
                    val installedPackageName = intent.data!!.schemeSpecificPart
                    val installId = intent.getStringExtra("install_uuid")
                    val logger = Logger.getInstance()
                    logger.logMessage("installedPackageName=$installedPackageName, installId=$installId")

                    val willInstallInfo = PendingInstallManager.findPendingInstall(context, installedPackageName)
                    logger.logMessage("willInstallInfo=$willInstallInfo")
                    if (null != willInstallInfo) {
                        val signature = AppInfo2.getSignature(context, installedPackageName)
                        logger.logMessage("安装app的签名：$signature")
                        //检测刚刚安装的app签名与下载的是否一致
                        if (!TextUtils.isEmpty(signature) &&
                                signature == willInstallInfo.signature
                        ) {
                            val newIntent = Intent()
                            newIntent.action = "com.sy.adsdk.download.will_install_pkg"
                            newIntent.setPackage(this@SYDownloadProcessor.context?.packageName)
                            val bundle = Bundle()
                            bundle.putString("installed_pkg", installedPackageName)
                            bundle.putString("requestId", willInstallInfo.requestId)
                            logger.logMessage("$installedPackageName" + "安装成功发送广告")
                            newIntent.putExtras(bundle)
                            //发送广播通知应用加载对应广告
                            this@SYDownloadProcessor.context?.let { ctx ->
                                ctx.sendBroadcast(newIntent, AppContextHolder.getContext()?.let {
                                    "${it.packageName}.download.PRIVATE_BROADCAST_PERMISSION"
                                }
                                        ?: "com.sy.adsdk.download.PRIVATE_BROADCAST_PERMISSION")
                            }
                            val downloadId = willInstallInfo.downloadId
                            DownloadDatabase.getInstance().deleteRecord(downloadId)
                            //删除下载的apk文件
                            val apkPath = willInstallInfo.apkPath
                            val apkFile = File(apkPath)
                            if (apkFile.exists()) {
                                apkFile.delete()
                            }
                            //删除通知栏
                            val notificationId = willInstallInfo.notificationId
                            // A notificationId of 0 is treated as having no notification to
                            // cancel.
                            if (0 != notificationId) {
                                notificationHelper?.let { helper ->
                                    helper.notificationManager.cancel(notificationId)
                                }
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                Logger.getInstance().logException(throwable)
            }
        }
    }
}
