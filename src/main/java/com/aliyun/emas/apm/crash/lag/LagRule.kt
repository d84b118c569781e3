/*
 * Adds a lag threshold, default 2000 ms. The rule is active only when enabled with a positive
 * sample rate.
 */
package com.aliyun.emas.apm.crash.lag

import com.aliyun.emas.apm.settings.EventRule

class LagRule:EventRule() {

    var thresholdMillis: Long = 2000L

    fun isActive():Boolean = isEnable() && (getSampleRate().toDouble() > 0.0)

    companion object{

    }
}
