/*
 * Detects shakes from accelerometer-style sensor events. Each reading is low-pass filtered,
 * reduced to one acceleration value according to mode, and compared with threshold. Once
 * requiredHits readings reach the threshold, a shake is complete. It sets lastShakeTime if
 * canTrigger allows, which starts a 30-second cooldown. When collecting is true, every reading is
 * also recorded into three MaxAccTracker instances, even during the cooldown, and toMap turns them
 * into strings. The class only obtains the SensorManager, and does not register itself with it.
 */
package com.sy.adsdk.core

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sqrt

//广告摇一摇（新）
class ShakeDetector(context: Context) : SensorEventListener {

    /**
     * 检测模式
     */
    val MODE_MAX = 1  //最大值模式
    /**
     * Each mode selects how the three filtered axes become one value. An unrecognized mode yields
     * 0, which never reaches a positive threshold.
     */
    val MODE_MAGNITUDE = 2  //向量模式

    val MODE_X = 3
    val MODE_Y = 4
    val MODE_Z = 5
    val MODE_XY = 6
    val MODE_XZ = 7
    val MODE_YZ = 8

    /**
     * Cooldown in milliseconds after a triggered shake. Readings are ignored during it unless
     * collecting is true.
     */
    val intervalMillis = 30_000
    /**
     * Each reading moves the filtered value 80% of the way toward it. For example, a filtered
     * value of 5 and a reading of 15 give 5 + 0.8 × 10 = 13.
     */
    val filterAlpha = 0.8f // 滤波系数，值越大对加速度变化越敏感

    /**
     * Null when the sensor service is unavailable.
     */
    val sensorManager: SensorManager?

    /**
     * 低通滤波后的加速度值
     */
    val filteredValues = FloatArray(3)

    /**
     * 是否允许触发摇一摇事件
     */
    var canTrigger: (() -> Boolean)? = null
    /**
     * Starts at 0, so the cooldown check passes from the first reading.
     */
    var lastShakeTime = 0L
    var threshold = 10.0
    var mode = MODE_MAGNITUDE
    var requiredHits = 3
    /**
     * Hits accumulate across readings and are not reset when a reading falls below the threshold.
     * The count resets only when a shake completes.
     */
    var hitCount = 0

    //调优需要的加速度信息（原始值）
    var maxX = 0f
    var maxY = 0f
    var maxZ = 0f

    var version = 1
    var maxDiffAcc = MaxAccTracker()//只记加速度时
    var maxOriAcc = MaxAccTracker()
    var maxFilterAcc = MaxAccTracker()

    /**
     * When true, every reading is filtered, reduced and recorded, but shake detection is still
     * skipped during the cooldown.
     */
    var collecting = false//是否需要收集加速度信息

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    }

    /**
     * An all-zero filter state counts as uninitialized, so the first reading is copied directly.
     * If all three filtered values ever become exactly zero again, the next reading reinitializes
     * the filter. Exceptions, such as an array with fewer than three values, are swallowed.
     */
    fun applyLowPass(values: FloatArray) {
        try {
            if (filteredValues[0] == 0f && filteredValues[1] == 0f && filteredValues[2] == 0f) {
                // 初始化第一次赋值
                filteredValues[0] = values[0]
                filteredValues[1] = values[1]
                filteredValues[2] = values[2]
                return
            }
            // 低通滤波公式
            filteredValues[0] += filterAlpha * (values[0] - filteredValues[0])
            filteredValues[1] += filterAlpha * (values[1] - filteredValues[1])
            filteredValues[2] += filterAlpha * (values[2] - filteredValues[2])
        } catch (_: Throwable) {
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        try {
            // The reading is processed when collecting, or when the cooldown since the last
            // triggered shake has passed.
            if (collecting || System.currentTimeMillis() - lastShakeTime >= intervalMillis) {
                val x = event.values[0]
                val y = event.values[1]
                val z = event.values[2]

                maxX = max(maxX, x)
                maxY = max(maxY, y)
                maxZ = max(maxZ, z)

                // 1，应用低通滤波
                applyLowPass(event.values)

                // 2，取滤波后的值
                val filteredX = filteredValues[0]
                val filteredY = filteredValues[1]
                val filteredZ = filteredValues[2]
                // 3，计算综合加速度（此时使用滤波值）
                val acceleration = when (mode) {
                    MODE_MAGNITUDE -> sqrt(
                        filteredX.pow(2).toFloat() + filteredY.pow(2).toFloat() + filteredZ.pow(2)
                            .toFloat()
                    )

                    MODE_MAX -> max(max(filteredX, filteredY), filteredZ).toFloat()
                    MODE_X -> filteredX
                    MODE_Y -> filteredY
                    MODE_Z -> filteredZ
                    MODE_XY -> sqrt(filteredX.pow(2).toFloat() + filteredY.pow(2).toFloat())
                    MODE_XZ -> sqrt(filteredX.pow(2).toFloat() + filteredZ.pow(2).toFloat())
                    MODE_YZ -> sqrt(filteredY.pow(2).toFloat() + filteredZ.pow(2).toFloat())
                    else -> 0f
                }

                if (collecting) {
                    try {
                        maxDiffAcc.add(MaxAccTracker.SingleValue(acceleration))
                        maxFilterAcc.add(
                            MaxAccTracker.TripleValue(
                                filteredValues[0],
                                filteredValues[1],
                                filteredValues[2]
                            )
                        )
                        maxOriAcc.add(MaxAccTracker.TripleValue(x, y, z))
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                    // During the cooldown the reading has been recorded and detection ends here.
                    if (System.currentTimeMillis() - lastShakeTime < intervalMillis) {
                        //不用走下面的检测逻辑
                        return
                    }
                }

                val isHit = acceleration >= threshold
                var isCompleted = false
                if (isHit) {
                    // Uses a pre-increment. With requiredHits 3, the third qualifying reading
                    // completes the shake.
                    isCompleted = ++hitCount >= requiredHits
                }
                if (Logger2.enabled && isHit) {
                    Logger2.instance.logMessage("shake detection - mode: $mode, threshold: $threshold, " +
                            "acc: $filteredX:$filteredY:$filteredZ:$acceleration, " +
                            "hitCount: $requiredHits:$hitCount, isCompleted: $isCompleted," +
                            "version=$version, collect=$collecting"
                    )
                }
                if (isCompleted) {
                    try {
                        // A null canTrigger always allows the shake. If it returns false, no
                        // cooldown starts, yet hitCount is still reset below, so another
                        // requiredHits readings are needed.
                        if (canTrigger == null || canTrigger?.invoke() == true) {
                            lastShakeTime = System.currentTimeMillis()
                        }
                    } catch (e: Throwable) {
                        Logger2.instance.logException(e)
                    }
                    hitCount = 0
                }
            }
        } catch (e: Throwable) {
            Logger2.instance.logException(e)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // 精度变化回调，这里我们不需要处理
    }


    /**
     * The three maxDiffAcc entries are joined with underscores, and absent second or third entries
     * are left out. The other keys hold an empty string when their entry is absent.
     */
    fun toMap(): Map<String, String> {
        val map = mutableMapOf<String, String>()
        map["maxDiffAcc"] = maxDiffAcc.let {
            StringBuilder().apply {
                append(it.max?.format() ?: "")
                it.second?.let { append("_").append(it.format()) }
                it.third?.let { append("_").append(it.format()) }
            }.toString()
        }
        map["oriAccMax"] = maxOriAcc.max?.format() ?: ""
        map["oriAccSecond"] = maxOriAcc.second?.format() ?: ""
        map["oriAccThird"] = maxOriAcc.third?.format() ?: ""

        map["oriFilterAccMax"] = maxFilterAcc.max?.format() ?: ""
        map["oriFilterAccSecond"] = maxFilterAcc.second?.format() ?: ""
        map["oriFilterAccThird"] = maxFilterAcc.third?.format() ?: ""
        return map
    }
}
