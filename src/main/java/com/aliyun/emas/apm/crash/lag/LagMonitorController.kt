/*
 * Turns on lag monitoring once the "lag" rule is known. It registers a parser for that key, then
 * fetches the rule asynchronously. Only an active rule leads to building a LagDetector and
 * installing it as the main Looper's printer.
 */
package com.aliyun.emas.apm.crash.lag

import android.os.Looper

import com.aliyun.emas.apm.crash.internal.Logger
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagHandler
import com.aliyun.emas.apm.settings.SettingProvider

class LagMonitorController {

    private var monitor: LagDetector? = null
    private var handler: CrashAnalysisLagHandler? = null


    fun start(settingProvider: SettingProvider) {
        settingProvider.setTransform("lag", LagRuleTransform())
        settingProvider.getEventRuleAsync("lag")
                .addOnSuccessListener{ rule ->
                    if(rule is LagRule && rule.isActive()){
                        Logger.getLogger().d("enable lag monitor")
                        monitor = LagDetector(StackSampler()).also {
                            it.setRule(rule)
                            it.setHandler(handler)
                        }
                        // The Looper keeps a single printer, so this replaces any printer already
                        // set.
                        Looper.getMainLooper().setMessageLogging(monitor)
                    }else{
                        Logger.getLogger().d("lag monitor is disable")
                    }
                }

    }

    @Synchronized
    fun setHandler(handler: CrashAnalysisLagHandler?) {
        // Also stored here so that a handler set before the rule arrives is passed to the detector
        // when it is created.
        this.handler = handler
        monitor?.setHandler(handler)
    }

}
