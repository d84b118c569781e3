package com.sy.adsdk.core

import com.sy.adsdk.core.download.SYDownloadTask

/**
 * Holds a reference to owner for as long as the callback is kept.
 */
class DownloadTaskCallback(val owner: AdView) : Function1<SYDownloadTask, Unit> {
    // The callback performs no action.
    override fun invoke(task: SYDownloadTask) {
    }
}
