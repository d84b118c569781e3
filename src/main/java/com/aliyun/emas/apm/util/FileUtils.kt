package com.aliyun.emas.apm.util

import java.io.File

object FileUtils {

    fun delete(target: File) {
        if (!target.exists()) {
            return
        }
        if (target.isDirectory) {
            // Only the entries returned by listFiles are deleted; the directory itself is kept.
            val subs = target.listFiles().orEmpty()
            subs.forEach { f ->
                delete(f)
                f.delete()
            }
        } else {
            target.delete()
        }
    }

}
