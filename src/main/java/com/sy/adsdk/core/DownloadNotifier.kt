/*
 * Shows a custom progress notification for an app download task, and can also build the intent
 * that opens the downloaded package for install. notifyDownloadStart checks the download config,
 * skips tasks already tracked and, on Android 13 and above, checks notification permission before
 * calling showNotification. showNotification posts a notification that createSpec fills with
 * RemoteViews from buildRemoteViews, and stores the spec in pendingSpecs under the task's
 * notification id. Once the app icon loads, the views are rebuilt with it, the bitmap is cached in
 * icons, and the same id is notified again so the first notification is replaced.
 */
package com.sy.adsdk.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.SparseArray
import android.view.View
import android.widget.RemoteViews
import com.sy.adsdk.R
import com.sy.adsdk.core.AdFileProvider
import com.sy.adsdk.core.download.SYDownloadProcessor
import com.sy.adsdk.core.download.SYDownloadTask
import com.sy.adsdk.core.permission.AdPermissionActivity
import java.io.File

class DownloadNotifier(var context: Context) {
    /**
     * Specs keyed by task notification id. Entries are added in showNotification, read back when
     * the icon arrives, and checked before a task is shown again.
     */
    var pendingSpecs: SparseArray<NotificationSpec> = SparseArray<NotificationSpec>()
    /**
     * Loaded app icons keyed by notification id, so any later buildRemoteViews call for that task
     * includes the icon.
     */
    var icons: SparseArray<Bitmap> = SparseArray<Bitmap>()
    var notificationManager: NotificationManager
    var lastUpdate: Long = 0

    init {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel has to exist before anything is posted on Android 8.0 and above, because
        // build() targets the download_channel id.
        createNotificationChannel()
    }

    /**
     * 根据版本号创建NotificationChannel
     */
    fun createNotificationChannel() {
        // >=8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This id must stay equal to the one createSpec passes to NotificationSpec. Lights,
            // vibration and sound are turned off so progress updates stay silent.
            val channel = NotificationChannel(
                "download_channel",
                "下载", NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.enableLights(false)
            channel.enableVibration(false)
            channel.setSound(null, null)
            notificationManager.createNotificationChannel(channel)
        }
    }


    /**
     * 点击后安装apk
     */
    fun buildInstallIntent(task: SYDownloadTask): PendingIntent {
        val downloadedFile = File(task.filePath)
        val intent = Intent(Intent.ACTION_VIEW)
        // Assigning flags replaces any earlier ones. The read grant lets the installer open the
        // content Uri, and NEW_TASK is added below because the activity is started from a plain
        // Context.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // The Uri comes from the provider whose authority is the package name plus
        // .sysdkFileProvider, so that authority must match the provider the app declares.
        val contentUri = AdFileProvider.getPathStrategy(
            context,
            context.packageName + ".sysdkFileProvider"
        )
            .getUriForFile(downloadedFile)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(
            contentUri,
            "application/vnd.android.package-archive"
        )
        // Android 12 and above require a mutability flag on every PendingIntent, hence
        // FLAG_IMMUTABLE.
        return PendingIntent.getActivity(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Always builds a fresh layout in its starting state: zero progress, the Pause label and the
     * downloading background on the button, plus the cached icon if icons already holds one for
     * this task.
     */
    fun buildRemoteViews(task: SYDownloadTask): RemoteViews {
        // 加载布局
        val views = RemoteViews(context.packageName, R.layout.syad_layout_download_notification)
        // 根据完成多少设置RemoteViews
        views.setTextViewText(R.id.syad_notify_tv_title, "正在下载：" + task.appName)
        views.setTextViewText(R.id.syad_notify_tv_progress, "已完成：0M，总大小：0M")
        views.setProgressBar(R.id.syad_notify_progress_bar, 100, 0, false)
        views.setViewVisibility(R.id.syad_notify_progress_bar, View.VISIBLE)
        icons[task.notificationId]?.let {
            views.setImageViewBitmap(R.id.syad_notify_iv_app_icon, it)
        }
        val buttonTextColor = context.resources.getColor(R.color.syad_color_black)
        views.setTextColor(R.id.syad_notify_tv_action, buttonTextColor)
        views.setTextViewText(R.id.syad_notify_tv_action, "暂停")
        views.setInt(
            R.id.syad_notify_tv_action,
            "setBackgroundResource",
            R.drawable.syad_bg_notify_button_downloading
        )
        // The button sends this broadcast carrying the task's downloadId, and setPackage keeps it
        // inside this app.
        val intentButton = Intent("action_change_download_status")
        intentButton.setPackage(context.packageName)
        intentButton.putExtra("task_download_id", task.downloadId)
        // 每个任务用自己的 requestCode，避免多个通知共用同一个 PendingIntent
        val pendingIntentDownload = PendingIntent.getBroadcast(
            context, task.notificationId, intentButton, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val buttonId = R.id.syad_notify_tv_action
        views.setOnClickPendingIntent(buttonId, pendingIntentDownload)
        return views
    }

    /**
     * Divides by 1024 as a Long first, then as a float. For example, 1572864 bytes gives 1536,
     * then 1.5, then "1.50M". The decimal separator follows the default locale.
     */
    fun formatSize(size: Long): String {
        val toM = size / 1024 / 1024f

        return String.format("%.2f", toM) + "M"
    }

    /**
     * 通知的构建参数
     *
     * @param context context
     * @param channel channelId
     */
    inner class NotificationSpec
    /**
     * The context parameter is not stored as a property, so the context used inside build() is the
     * outer notifier's context.
     */
    constructor(context: Context, channel: String) {
        var icon = 0
        var contentIntent: PendingIntent? = null
        var autoCancel = false
        var priority = 0
        var customView: RemoteViews? = null
        var sound: Uri? = null
        var channelId: String? = null

        /**
         * 设置自定义通知样式
         *
         * @param customContentView customView
         * @return NotificationSpec
         */
        fun setCustomView(customContentView: RemoteViews): NotificationSpec {
            customView = customContentView
            return this
        }

        /**
         * 设置完成后创建一个通知
         *
         * @return
         */
        fun build(): Notification {
            val builder: Notification.Builder
            // Android 8.0 and above need the channel id. Older versions ignore channels and use
            // the priority set below.
            builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder(context, channelId).setCustomContentView(customView)
            } else {
                Notification.Builder(context).setCustomContentView(customView)
            }
            builder
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setSound(sound)
                .setPriority(priority)
            return builder!!.build()
        }

        init {
            channelId = channel
        }
    }

    /**
     * 创建一个NotificationSpec
     *
     * @return
     */
    fun createSpec(task: SYDownloadTask): NotificationSpec {
        // autoCancel stays false so the notification survives a tap. No contentIntent is set, so
        // tapping the body launches nothing.
        val notificationSpec = NotificationSpec(context, "download_channel")
        val views = buildRemoteViews(task)
        notificationSpec.icon = context.applicationInfo.icon
        // PRIORITY_MAX only takes effect below Android 8.0; from 8.0 on, the channel's importance
        // applies instead.
        notificationSpec.priority = Notification.PRIORITY_MAX
        notificationSpec.autoCancel = false
        notificationSpec.sound = null
        notificationSpec.setCustomView(views)
        return notificationSpec
    }

    /**
     * 弹出通知
     */
    fun showNotification(task: SYDownloadTask) {
        Logger2.logMessage("send download notification")
        val notificationSpec = createSpec(task)
        // The spec is stored before notifying so that the icon callback can find it later.
        pendingSpecs.put(task.notificationId, notificationSpec)
        notificationManager.notify(task.notificationId, notificationSpec.build())
        ImageLoader.loadImage(AppContextHolder.getContext(), task.appIcon, 25, (object :
            ImageLoader.ImageLoadListener {
            override fun onLoadSuccess(bitmap: Bitmap?) {
                if (bitmap != null) {
                    Logger2.logMessage("icon下载成功")
                    try {
                        // The views are rebuilt from the starting state, so the icon update also
                        // resets the text and progress bar to their initial values.
                        val views = buildRemoteViews(task)
                        views.setImageViewBitmap(R.id.syad_notify_iv_app_icon, bitmap)
                        val notify = pendingSpecs[task.notificationId]
                        // If the spec is no longer in pendingSpecs, the icon is neither cached nor
                        // shown.
                        if (notify != null) {
                            notify.setCustomView(views)
                            icons.put(task.notificationId, bitmap)
                            notificationManager.notify(task.notificationId, notify.build())
                        }
                    } catch (e: Throwable) {
                        Logger2.logException(e)
                    }
                }
            }

            // On failure, the first notification simply stays without an icon.
            override fun onLoadFailed(e: Throwable?) {

            }
        }))
    }

    /**
     * 开始下载时创建一个Notification，并弹出通知
     *
     * @param task task
     */
    fun notifyDownloadStart(task: SYDownloadTask) {
        try {
            Logger2.logMessage("notification startDownload start")
            // A null config does not block the notification; only an explicit false setting does.
            val config = SYDownloadProcessor.getInstance().config
            if (config != null) {
                if (!config.showDownloadNotification) {
                    return
                }
            }

            // This check runs against pendingSpecs, which showNotification fills per notification
            // id. A true result ends the call without posting anything.
            if (AccelerationScaler.contains(pendingSpecs, task.notificationId)) {
                return
            }
            var is33Permitted = true
            // Below Android 13 notifications are treated as permitted. From 13 on,
            // areNotificationsEnabled decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                is33Permitted = notificationManager.areNotificationsEnabled()
            }

            // 通知未开启时先申请权限
            if (is33Permitted) {
                showNotification(task)
            } else {
                // When notifications are disabled, permission is requested. On grant the
                // notification is shown from the callback; on refusal only an error is logged,
                // warning that download ads without notification permission carry compliance risk.
                AdPermissionActivity.requestPermission(context, "notify") { ret: Boolean ->
                    if (ret) {
                        showNotification(task)
                    } else {
                        Logger2.logError("【注意】通知栏权限未授权，下载类广告有合规风险！！")
                    }
                }
            }
        } catch (e: Throwable) {
            // Any failure here is logged and not rethrown to the caller.
            Logger2.logException(e)
        }
    }

}
