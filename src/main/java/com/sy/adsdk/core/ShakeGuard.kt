/*
 * Decides, per context, which registered component may react to a shake. Records are grouped under
 * the unwrapped context's string form and kept in ascending priority order. addRecord and
 * removeRecord maintain these lists, and shouldTrigger consults them. A caller below the highest
 * registered priority is refused. Records of equal priority take turns by their trigger counts,
 * with a one-second gap per priority tracked in lastTriggerTimes.
 */
package com.sy.adsdk.core

import android.content.Context
import android.os.SystemClock
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object ShakeGuard {
    class ShakeData {
        var uniqueKey: String = ""
        var priority: Int = 0
        /**
         * Number of times shouldTrigger has allowed this record; used to rotate among records of
         * equal priority.
         */
        var count: Int = 0

        override fun toString(): String {
            return "[ShakeData: uniqueKey=$uniqueKey, priority=$priority, count=$count]"
        }
    }

    /**
     * Keyed by the unwrapped context's toString, so each context object has its own list.
     * Copy-on-write lists can be iterated while other threads change them.
     */
    val shakeRecords = ConcurrentHashMap<String, CopyOnWriteArrayList<ShakeData>>()
    object PriorityComparator : Comparator<ShakeData> {
        override fun compare(a: ShakeData, b: ShakeData): Int {
            return when {
                a.priority > b.priority -> 1
                a.priority < b.priority -> -1
                else -> 0
            }
        }
    }

    /**
     * Time in milliseconds of the last allowed trigger for each priority, shared across all
     * contexts.
     */
    val lastTriggerTimes = ConcurrentHashMap<Int, Long>()

    fun removeRecord(context: Context?, uniqueKey: String) {
        if (context == null) return
        try {
            val clazz = unwrapContext(context).toString()
            val list = shakeRecords[clazz] ?: return

            var target: ShakeData? = null
            // If several records share the key, the last one found is removed. The context's entry
            // is dropped once its list is empty.
            for (sd in list) {
                if (sd.uniqueKey == uniqueKey) {
                    target = sd
                }
            }
            if (target != null) {
                list.remove(target)
                if (list.isEmpty()) {
                    shakeRecords.remove(clazz)
                }
            }
        } catch (t: Throwable) {
            Logger2.instance.logException(t)
        }
    }

    fun addRecord(context: Context?, priority: Int, uniqueKey: String) {
        if (Logger2.enabled) {
            Logger2.instance.logMessage("shake track priority=" + priority + ", uniqueKey=" + uniqueKey + ", context=" + context)
        }
        try {
            if (context != null) {
                val clazz = unwrapContext(context).toString()
                var list = shakeRecords[clazz]
                // A new list is put into the map only at the end, after the record has been added
                // and sorted.
                if (list == null) {
                    list = CopyOnWriteArrayList<ShakeData>()
                }

                // A key already present in this context's list is ignored, keeping its existing
                // priority and count.
                for (id in list) {
                    if ((id.uniqueKey == uniqueKey)) {
                        return
                    }
                }

                list.add(ShakeData().apply {
                    this.priority = priority
                    this.count = 0
                    SystemClock.elapsedRealtimeNanos()
                    this.uniqueKey = uniqueKey
                })

                // Keeps the ascending order that shouldTrigger reads from the last element.
                Collections.sort(list, PriorityComparator)
                shakeRecords.put(clazz, list)
            }
            if (Logger2.enabled) {
                Logger2.instance.logMessage("shake list=" + shakeRecords)
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Allows when the context, list or lookup is missing or on error. Rejects when the highest
     * registered priority exceeds the caller's. Among records of the caller's priority, only the
     * one with the fewest triggers may fire, at most once per second per priority. Example: keys A
     * and B at priority 2, both count 0: A fires and reaches count 1, then B is next.
     */
    fun shouldTrigger(context: Context?, priority: Int, uniqueKey: String): Boolean {
        if (context == null) return true
        try {
            val clazz = unwrapContext(context).toString()
            val list = shakeRecords[clazz] ?: return true

            if (list.isEmpty()) return true

            if (list[list.size - 1].priority > priority) {
                return false
            }

            if (Logger2.enabled) {
                Logger2.instance.logMessage("list=$list")
            }

            var min: ShakeData? = null
            var minCount = Int.MAX_VALUE
            for (sd in list) {
                // Strict comparison keeps the first record in list order when counts tie. Because
                // the sort is stable and new records are appended, that is the earliest one added
                // among equals.
                if (sd.priority == priority && minCount > sd.count) {
                    min = sd
                    minCount = sd.count
                }
            }

            if (min == null) return true

            val curr = System.currentTimeMillis()
            val last = lastTriggerTimes[priority]
            // For example, a last trigger at 10000 ms and a current time of 10600 ms give a gap of
            // 600, under 1000, so the call is refused and the count stays.
            if ((min.uniqueKey == uniqueKey) && (last == null || curr - last >= 1000)) {
                lastTriggerTimes[priority] = curr
                min.count = min.count + 1
                return true
            }
            return false
        } catch (throwable: Throwable) {
            Logger2.instance.logException(throwable)
        }
        return true
    }

    /**
     * For a context whose class is com.sy.adsdk.plugin.runtime.PluginContext, this calls
     * getOriginContext by reflection so records are keyed by the context it returns. Any failure
     * returns the given context unchanged.
     */
    fun unwrapContext(realContext: Context): Context {
        try {
            if (realContext.javaClass.name == "com.sy.adsdk.plugin.runtime.PluginContext") {
                val method = realContext.javaClass.getDeclaredMethod("getOriginContext")
                return method.invoke(realContext) as Context
            }
        } catch (_: Throwable) {}
        return realContext
    }
}
