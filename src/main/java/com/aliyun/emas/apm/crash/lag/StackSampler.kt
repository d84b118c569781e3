/*
 * Samples the main thread's stack every 300 ms on the LagMonitor worker, between start and stop.
 * It keeps a bounded list in which repeated consecutive stacks share one entry with a count.
 * LagDetector starts it when a message begins and, after stop, reads a copy through snapshot.
 */
package com.aliyun.emas.apm.crash.lag

import android.os.Looper

import com.aliyun.emas.apm.crash.internal.lag.LagStackInfo

import java.util.concurrent.atomic.AtomicBoolean

class StackSampler {

    private val running = AtomicBoolean(false)

    private val samples = ArrayList<LagStackInfo>()

    private val maxSamples = 100

    companion object{
        private const val SAMPLE_INTERVAL_MILLIS = 300L
    }

    fun start() {
        if(running.get()){
            return
        }
        running.set(true)
        LagMonitor.getHandler().removeCallbacks(sampleTask)
        // The clear is queued ahead of the delayed first sample on the same worker. Old samples
        // therefore stay readable until then and never mix with the new run.
        LagMonitor.getHandler().post{
            synchronized(samples){
                samples.clear()
            }
        }
        LagMonitor.getHandler().postDelayed(sampleTask, SAMPLE_INTERVAL_MILLIS)
    }

    fun stop(){
        if(!running.get()){
            return
        }
        running.set(false)
        LagMonitor.getHandler().removeCallbacks(sampleTask)
    }


    fun takeSample(){
        val info = LagStackInfo(Looper.getMainLooper().thread.stackTrace)
        synchronized(samples)
        {
            // With 100 entries, a new distinct stack evicts the oldest, so the size stays at 100.
            // A repeat of the last stack only raises that entry's count.
            if (samples.size == maxSamples && !isSameStack(info, samples.last())) {
                samples.removeAt(0)
            }
            if (samples.isNotEmpty()) {
                val last = samples.last()
                if (!isSameStack(info, last)) {
                    samples.add(info)
                } else {
                    last.incrementCount()
                }
            } else {
                samples.add(info)
            }

        }
    }

    fun snapshot(): List<LagStackInfo>{
        return synchronized(samples)
        {
            ArrayList(samples)
        }
    }

    private val sampleTask = object:Runnable{
        override fun run() {
            takeSample()
            // Checked after sampling, so a sample already running when stop is called still
            // finishes but schedules no next one.
            if(running.get()){
                LagMonitor.getHandler().postDelayed(this, SAMPLE_INTERVAL_MILLIS)
            }
        }
    }


    fun isSameStack(info: LagStackInfo, info1: LagStackInfo):Boolean{
        val stack = info.getStack()
        val stack1 = info1.getStack()
        if(stack.size != stack1.size){
            return false
        }
        stack.forEachIndexed { index, element ->
            if(element != stack1[index]){
                return false
            }
        }
        return true
    }




}
