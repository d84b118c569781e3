/*
 * Implements the lag component by owning a LagMonitorController. Construction starts monitoring
 * only in the app's main process. setLagHandler forwards to the controller, which keeps the
 * handler even before monitoring begins.
 */
package com.aliyun.emas.apm.crash.lag

import android.app.Application
import android.content.Context

import com.aliyun.emas.apm.crash.internal.Logger
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagComponent
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagHandler
import com.aliyun.emas.apm.settings.SettingProvider
import com.aliyun.emas.apm.util.ProcessUtils

class LagMonitorComponent(context: Context,private val settingProvider: SettingProvider):CrashAnalysisLagComponent {



    private val handlerController = LagMonitorController();

    init {
        // Accepts either an Application or any context whose applicationContext is one, so the
        // running process can be checked.
        val application = if(context is Application){
            context
        }else{
            context.applicationContext as Application
        }
        if (ProcessUtils.isMainProcess(application)) startMonitor()
        else Logger.getLogger().d("lag monitor only starts in main process")
    }


    private fun startMonitor() {
        handlerController.start(settingProvider)
    }

    override fun setLagHandler(handler: CrashAnalysisLagHandler?) = handlerController.setHandler(handler)



    companion object{

        fun create(context: Context,settingProvider: SettingProvider): LagMonitorComponent = LagMonitorComponent(context,settingProvider)

    }


}
