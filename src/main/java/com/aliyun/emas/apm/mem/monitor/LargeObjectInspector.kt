package com.aliyun.emas.apm.mem.monitor

import shark.AndroidBuildMirror
import shark.FilteringLeakingObjectFinder
import shark.HeapObject
import shark.ObjectInspector
import shark.ObjectReporter

/**
 * Treats arrays, and bitmaps whose pixels live outside the Java heap (API 26+), of at least
 * threshold bytes as leaking, with the reason "Large object used N bytes". A threshold of 0 or
 * less finds nothing.
 */
class LargeObjectInspector(
    private val build: AndroidBuildMirror,
    private val threshold: Int
) : ObjectInspector, FilteringLeakingObjectFilter {

    override fun isLeakingObject(heapObject: HeapObject): Boolean =
        threshold > 0 && sizeOf(heapObject) >= threshold

    override fun inspect(reporter: ObjectReporter) {
        val size = sizeOf(reporter.heapObject)
        if (threshold > 0 && size >= threshold) {
            reporter.leakingReasons += "Large object used $size bytes"
        }
    }

    private fun sizeOf(heapObject: HeapObject): Int = when (heapObject) {
        is HeapObject.HeapPrimitiveArray -> heapObject.byteSize
        is HeapObject.HeapObjectArray -> heapObject.byteSize
        is HeapObject.HeapInstance -> if (build.sdkInt >= 26 && heapObject.instanceOf("android.graphics.Bitmap")) {
            val width = heapObject["android.graphics.Bitmap", "mWidth"]?.value?.asInt ?: 0
            val height = heapObject["android.graphics.Bitmap", "mHeight"]?.value?.asInt ?: 0
            width * height * 4
        } else {
            0
        }
        else -> 0
    }
}

private typealias FilteringLeakingObjectFilter = FilteringLeakingObjectFinder.LeakingObjectFilter
