/*
 * Packs a processor and a task so that the task's status broadcast can run later as a plain
 * function.
 */
package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadProcessor
import com.sy.adsdk.core.download.SYDownloadTask

class DownloadTaskAction(private val processor: SYDownloadProcessor, index: Int, private val task: SYDownloadTask)
    : () -> Unit {
    override fun invoke() {
        SYDownloadProcessor.broadcastDownloadStatus(processor, task)
    }
}
