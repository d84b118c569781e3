/*
 * Starts crash uploads on the task pool while holding this object's lock, handing UploadTask this
 * uploader, which carries the directory provider and uploading flag, along with the optional
 * result callback.
 */
package com.sy.adsdk.core

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class CrashUploader {
    @JvmField
    var directoryProvider: (() -> File)? = null
    @JvmField
    val uploading = AtomicBoolean(false)

    fun setDirectoryProvider(provider: (() -> File)?) {
        this.directoryProvider = provider
    }

    fun upload(from: String, callback: ((Boolean) -> Unit)? = null) {
        synchronized(this) {
            Logger2.logMessage("crash upload from=$from")
            TaskScheduler.executeOnPool(UploadTask(this, callback))
        }
    }
}
