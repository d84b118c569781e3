/*
 * Drives an ad's call-to-action button. Binding an AdItem hooks it into a DownloadController and
 * installs a touch listener. The controller's download events update the button label and are
 * forwarded to an optional listener and to the event reporters. Events are matched to the bound ad
 * by requestId, so reporting and forwarding happen only for the current ad, while the label
 * follows the status of each task event. click() lets the controller run its check first; if the
 * check passes, it reports a click with the best ClickInfo it can find and then runs
 * onClickCallback. The controller is created at construction and released when the view leaves the
 * window.
 */
package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sy.adsdk.R
import com.sy.adsdk.core.download.SYDownloadListenerInner
import com.sy.adsdk.core.download.SYDownloadTask
import com.sy.adsdk.core.AdEventReporter
import com.sy.adsdk.core.AdItem
import com.sy.adsdk.core.AdView
import com.sy.adsdk.core.Analytics
import com.sy.adsdk.core.ClickInfo
import com.sy.adsdk.core.DownloadClickListener
import com.sy.adsdk.core.DownloadController
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.core.TouchCallback
import com.sy.adsdk.core.TouchListener2
import com.sy.adsdk.ui.view.KeepView

class AdxClickButton : Button, KeepView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors delegate here, so every instance gets its own DownloadController
     * with this listener installed before adsBean can be set.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        downloadController = DownloadController().apply {
            setListener(object : SYDownloadListenerInner {
                // Progress goes only to the external listener; unlike the other task callbacks, it
                // leaves the label untouched.
                override fun onDownloadUpdate(task: SYDownloadTask, progress: Long, fileSize: Long) {
                    if (task.requestId == adsBean?.requestId) {
                        downloadListener?.onDownloadUpdate(task, progress, fileSize)
                    }
                }

                override fun onDownloadPaused(task: SYDownloadTask) {
                    setDownloadText(task.status)
                    if (task.requestId == adsBean?.requestId) {
                        downloadListener?.onDownloadPaused(task)
                    }
                }

                override fun onDownloadStart(task: SYDownloadTask) {
                    setDownloadText(task.status)
                    if (task.requestId == adsBean?.requestId) {
                        downloadListener?.onDownloadStart(task)
                        AdEventReporter.reportDownloadStart(adsBean)
                    }
                }

                override fun onDownloadCompleted(task: SYDownloadTask) {
                    setDownloadText(task.status)
                    if (task.requestId == adsBean?.requestId) {
                        AdEventReporter.reportDownloadComplete(adsBean)
                        downloadListener?.onDownloadCompleted(task)
                    }
                }

                // The failure is tracked with the error code and message added to the ad's event
                // params; a tracking error is logged and does not stop the listener call below.
                override fun onDownloadFailed(task: SYDownloadTask, errorCode: Int, errorMessage: String?) {
                    setDownloadText(task.status)
                    if (task.requestId == adsBean?.requestId) {
                        adsBean?.let {
                            try {
                                val params = it.createEventParams()
                                params.errorCode = errorCode
                                params.errorMessage = errorMessage
                                Analytics.Tracker.instance().track("sdk_ad_dld_fail", params)
                            } catch (e: Throwable) {
                                Logger2.instance.logError(e)
                            }
                        }
                        downloadListener?.onDownloadFailed(task, errorCode, errorMessage)
                    }
                }

                override fun onInstallStart(requestId: String) {
                    if (requestId == adsBean?.requestId) {
                        AdEventReporter.reportInstallStart(adsBean)
                        downloadListener?.onInstallStart(requestId)
                    }
                }

                override fun onInstalled(requestId: String) {
                    // Install completion carries no task, so the label is set directly to the
                    // status code that maps to the open text, before the requestId is checked.
                    setDownloadText(7)
                    if (requestId == adsBean?.requestId) {
                        AdEventReporter.reportInstalled(adsBean)
                        downloadListener?.onInstalled(requestId)
                    }
                }
            })
        }
    }

    private var downloadController: DownloadController? = null
    private var downloadListener: SYDownloadListenerInner? = null
    fun setDownloadListener(downloadListener: SYDownloadListenerInner) {
        this.downloadListener = downloadListener
    }
    /**
     * Maps a task status code to a label resource; any code other than 2, 3, 4, 5 or 7, for
     * example 0, falls back to the download-now text.
     */
    fun setDownloadText(status: Int) {
        Logger2.instance.logMessage("setDownloadText status=$status")
        when (status) {
            7 -> {
                text = resources.getString(R.string.syad_open)
            }
            2 -> {
                text = resources.getString(R.string.syad_downloading)
            }
            4 -> {
                text = resources.getString(R.string.syad_click_install)
            }
            3 -> {
                text = resources.getString(R.string.syad_download_pause)
            }
            5 -> {
                text = resources.getString(R.string.syad_download_fail)
            }
            else -> {
                text = resources.getString(R.string.syad_download_now)
            }
        }
    }

    /**
     * Recursively climbs the parent chain from v until it reaches an AdView and returns that
     * view's ClickInfo; it returns null once a parent is not a ViewGroup, as at the top of the
     * hierarchy.
     */
    private fun findClickInfo(v: View): ClickInfo? {
        return if (v is AdView) {
            v.getClickInfo()
        } else {
            if (v.parent is ViewGroup) findClickInfo(v.parent as ViewGroup) else null
        }
    }

    var onClickCallback: (() -> Unit)? = null
    var onGetAdClickInfo: (() -> ClickInfo?)? = null
    /**
     * A non-null item is bound to the controller with a DownloadClickListener. The touch listener
     * is replaced on every set and is clickable only when the item is downloadable, so null or a
     * non-downloadable item leaves a non-clickable listener.
     */
    var adsBean : AdItem? = null
        set(value) {
            field = value
            value?.let {
                downloadController?.bind(it, DownloadClickListener(it, this))
            }
            val downloadable = adsBean?.isDownloadable() == true
            val l = TouchListener2()
            l.callback = TouchCallback(this).apply {
            }
            l.clickable = downloadable
            setOnTouchListener(l)
        }
    /**
     * Does nothing without an ad; otherwise the controller's check decides, and only a true result
     * reports the click and calls back.
     */
    fun click() {
        if(adsBean == null){
            return
        }
        if (downloadController != null) {
            downloadController?.runAfterCheck(context) {
                if(it){
                    // The supplied provider wins; if it is missing or returns null, the view
                    // hierarchy is searched. Without any ClickInfo the click is not reported, but
                    // onClickCallback still runs.
                    val clickInfo = onGetAdClickInfo?.invoke() ?: findClickInfo(this)
                    Logger2.instance.logMessage("clickInfo=$clickInfo")
                    if (clickInfo != null) {
                        AdEventReporter.reportClick(adsBean, clickInfo, 1)
                    }
                    onClickCallback?.invoke()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the controller bound in the adsBean setter; the same controller instance is
        // kept if the view is attached again.
        downloadController?.release()
    }
}
