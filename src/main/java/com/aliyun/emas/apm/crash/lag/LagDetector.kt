/*
 * Detects main-thread lags by acting as the main Looper's message printer, which Android calls
 * before and after each dispatched message. The begin call records start times and starts the
 * StackSampler. The end call stops it, and if the message took at least the threshold, no debugger
 * is attached and the message began in the foreground, it snapshots the samples. The worker thread
 * then applies the sample rate and merges the samples into a tree of shared and diverging frames
 * for the handler.
 */
package com.aliyun.emas.apm.crash.lag

import android.app.Activity
import android.os.Debug
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Printer

import com.aliyun.emas.apm.crash.internal.Logger
import com.aliyun.emas.apm.crash.internal.lag.CrashAnalysisLagHandler
import com.aliyun.emas.apm.crash.internal.lag.GroupLagStackInfo
import com.aliyun.emas.apm.crash.internal.lag.LagInfo
import com.aliyun.emas.apm.crash.internal.lag.LagStackInfo
import com.aliyun.emas.apm.lifecycle.AppLifecycleSubject
import com.aliyun.emas.apm.lifecycle.LifecycleObserver
import com.aliyun.emas.apm.util.SampleUtils

class LagDetector(private val stackSampler: StackSampler):Printer {

    /**
     * Flips on every println, so the begin/end pairing depends on calls alternating.
     */
    private var inMessage = false

    private var startWallTime: Long = 0L

    private var startRealtime: Long = 0L

    private var startThreadTime: Long = 0L

    private var rule : LagRule? = null

    private var handler : CrashAnalysisLagHandler? = null

    /**
     * Wall time of the last move to the background, or 0 while in the foreground.
     */
    @Volatile
    private var backgroundTime = 0L

    private val lifecycleObserver = object : LifecycleObserver {

        override fun onForeground(activity: Activity) {
            backgroundTime = 0L
        }

        override fun onBackground(activity: Activity) {
            backgroundTime = System.currentTimeMillis()
        }

    }


    init {
        AppLifecycleSubject.getInstance().addObserver(lifecycleObserver)
    }


    fun stopSampling() = stackSampler.stop()

    override fun println(x: String?) {
        if(!inMessage){
            startWallTime = System.currentTimeMillis()
            startThreadTime = SystemClock.currentThreadTimeMillis()
            startRealtime = SystemClock.elapsedRealtime()
            inMessage = true
            startSampling()
        }else{
            val endWallTime = System.currentTimeMillis()
            val endRealTime = SystemClock.elapsedRealtime()
            val endThreadTime = SystemClock.currentThreadTimeMillis()
            stopSampling()
            if(isLagging(endRealTime)){
                if(!Debug.isDebuggerConnected()){
                    // Skips messages that began after the app went to the background. A message
                    // begun in the foreground is still reported even if the app left during it.
                    if (backgroundTime <= 0L || startWallTime <= backgroundTime){
                        reportLag(startWallTime,endWallTime,startThreadTime,endThreadTime,startRealtime,endRealTime)
                    }
                }else{
                    Logger.getLogger().d("debugger connected, give up handle lag")
                }
            }
            inMessage = false
        }
    }

    fun setRule(lagRule: LagRule) {
        // The rule is written on the main thread, which also reads it in println, so a new rule
        // applies from a later message on. setHandler works the same way.
        Handler(Looper.getMainLooper()).post {
            this.rule = lagRule
        }

    }

    fun setHandler(handler: CrashAnalysisLagHandler?) {
        Handler(Looper.getMainLooper()).post {
            this.handler = handler
        }
    }

    /**
     * With no rule the threshold is 2000 ms. For example, a message from elapsed 1000 to 3100
     * costs 2100 and counts as a lag.
     */
    fun isLagging(realTime: Long):Boolean{
        val costTime = realTime - startRealtime
        return costTime >= (rule?.thresholdMillis ?: 2000L)
    }


    fun startSampling() = stackSampler.start()



    private fun reportLag(startWallTime: Long, endWallTime: Long, startThreadTime: Long, endThreadTime: Long, startRealtime: Long, endRealtime: Long) {
        val sampleRate = rule?.getSampleRate()?.toDouble() ?: 0.0
        val thresholdMillis = rule?.thresholdMillis ?: 2000L
        val lagHandler = this@LagDetector.handler
        // Taken on the main thread right after stopping, before the next start queues a clear of
        // the samples.
        val stacks = stackSampler.snapshot()
        if(stacks.isEmpty()){
            Logger.getLogger().d("empty stack, give up handle lag")
            return
        }
        LagMonitor.getHandler().post {
            if(SampleUtils.hitSample( sampleRate)){
                lagHandler?.onLagCaught(LagInfo.Builder()
                        .setStartTime(startWallTime)
                        .setEndTime(endWallTime)
                        .setStartElapsedRealtime(startRealtime)
                        .setEndElapsedRealtime(endRealtime)
                        .setCost(endRealtime - startRealtime)
                        .setThreadCost(endThreadTime - startThreadTime)
                        .setSampleRate(sampleRate.toFloat())
                        .setThreshold(thresholdMillis)
                        .setInterval(300)
                        .setStacks(buildStackTree(stacks))
                        .build())
            }else{
                Logger.getLogger().d("not hit sample, give up handle lag")
            }
        }
    }
    
    /**
     * Each sample, with frames innermost first, either merges into the latest root when their
     * outermost frames match or starts a new root. For example, main→A→B (count 1) then main→A→C
     * (count 2) give main(3)→A(3)→{B(1),C(2)}.
     */
    fun buildStackTree(stacks: List<LagStackInfo>):ArrayList<GroupLagStackInfo>?{

        if(stacks.isEmpty()){
            return null
        }

        val root = ArrayList<StackNode>()

        stacks.forEach {

            val elements = it.getStack()
            val count = it.getCount()
            val stack = findRoot(root, elements)
            if(stack == null) {
                val tail = buildChain(count, elements)
                if (tail != null) {
                    root.add(tail)
                }
            }else{
                mergeStacks(stack,count,elements)
            }

        }

        val list = ArrayList<GroupLagStackInfo>()
        root.forEach { 
            list.add(toGroupInfo(it))
        }

        return list
    }

    /**
     * Only the newest root is compared, so a stack that matches an older root starts another one.
     */
    fun findRoot(root: ArrayList<StackNode>, elements: Array<StackTraceElement>):StackNode?{
        if(root.isEmpty()){
            return null
        }
        val element = elements.last()
        val stack = root.last()
        if(stack.element == element){
            return stack
        }
        return null
    }

    /**
     * Walks down by following only each node's last child, adding count to every matching node. At
     * the first mismatch, or at a childless node, the remaining inner frames become a new chain
     * under the last match. findRoot has already matched the first frame, so parent is set before
     * the second loop.
     */
    fun mergeStacks(start: StackNode, count: Int, elements: Array<StackTraceElement>){
        var item:StackNode = start
        var parent:StackNode? = null
        var index = elements.lastIndex
        while (true){
            if(index < 0){
                break
            }
            if(item.element == elements[index]){
                item.increment(count)
                parent = item
                index --
                item = if(item.children.isNullOrEmpty()) break else item.children!!.last()
            }else{
                break
            }
        }
        while (true){
            if(index < 0){
                break;
            }else{
                val newItem = StackNode(count,elements[index])
                parent?.addChild(newItem)
                parent = newItem
                index --
            }
        }



    }

    /**
     * Each frame, innermost first, becomes the parent of the previous one, so the returned node is
     * the outermost frame. An empty array gives null.
     */
    fun buildChain(count: Int,elements: Array<StackTraceElement>):StackNode?{
        var tail:StackNode? = null
        elements.forEach{
            val stackNode = StackNode(count,it)
            tail?.let { item->
                stackNode.addChild(item)
            }
            tail = stackNode
        }
        return tail
    }

    /**
     * Folds the run of single-child nodes starting at root into one frame array, innermost first,
     * with root's count. It then recurses into the children of the first node that branches. For
     * main(3)→A(3)→{B(1),C(2)} this gives [A, main] with count 3, plus groups [B] with count 1 and
     * [C] with count 2.
     */
    fun toGroupInfo(root: StackNode):GroupLagStackInfo{
        val stack = ArrayList<StackTraceElement>()
        var item: StackNode? = root
        var result = root
        val info = GroupLagStackInfo()
        info.setCount(root.count)
        while (item != null){
            stack.add(0,item.element)
            item = item.children?.let { if(it.isNotEmpty() && it.size <= 1) it[0] else null }
            result = item ?: result
        }
        info.setSameStackTraceElements(stack.toTypedArray())
        result.children?.let {
            val list = ArrayList<GroupLagStackInfo>()
            it.forEach { node->
                list.add(toGroupInfo(node))
            }
            info.setDifferentStacks(list)
        }
        return info
    }

}
