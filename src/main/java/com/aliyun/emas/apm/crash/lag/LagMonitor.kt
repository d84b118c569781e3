/*
 * Holds one shared background HandlerThread, started when the companion is first used. Its handler
 * runs stack sampling and lag reporting off the main thread.
 */
package com.aliyun.emas.apm.crash.lag

import android.os.Handler
import android.os.HandlerThread

abstract class LagMonitor{


     class WorkerHandler(name:String){
        val handler: Handler
        init {
            val handlerThread = HandlerThread("Apm$name")
            handlerThread.start()
            this.handler = Handler(handlerThread.looper)
        }
    }


    companion object{

        private val worker = WorkerHandler("ApmLagMonitor")

        fun getHandler(): Handler = worker.handler

    }

}
