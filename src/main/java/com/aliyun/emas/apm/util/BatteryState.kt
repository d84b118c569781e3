package com.aliyun.emas.apm.util

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/**
 * Battery level (0..1, or null when unknown) and whether the device is charging, from the
 * sticky battery broadcast.
 */
class BatteryState(val level: Float?, val charging: Boolean) {

    companion object {
        fun get(context: Context): BatteryState {
            val intent: Intent? = runCatching {
                context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            }.getOrNull()
            if (intent == null) {
                return BatteryState(null, false)
            }
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            val charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
            return BatteryState(if (level >= 0 && scale > 0) level.toFloat() / scale else null, charging)
        }
    }
}
