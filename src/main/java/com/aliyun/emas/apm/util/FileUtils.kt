package com.aliyun.emas.apm.util

import oc.h_2
import java.io.File

object FileUtils {

    fun delete(target: File) {
        if (!target.exists()) {
            return
        }
        if (target.isDirectory) {
            // Only the entries returned by h_2.k are deleted; the directory itself is kept.
            val subs = h_2.k(target)
            subs.forEach { f ->
                f.delete()
            }
        } else {
            target.delete()
        }
    }

}
