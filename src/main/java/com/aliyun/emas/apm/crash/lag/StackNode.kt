/*
 * One frame in a merged stack tree, counting the samples that passed through it. The children list
 * is created on first add.
 */
package com.aliyun.emas.apm.crash.lag

class StackNode(var count:Int,val element: StackTraceElement) {


    var children: ArrayList<StackNode>? = null

    fun addChild(node: StackNode) {
        (children ?: ArrayList<StackNode>().also { children = it }).add(node)
    }

    fun increment(i: Int){
        count += i
    }

}
