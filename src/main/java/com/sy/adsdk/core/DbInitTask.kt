/*
 * Counts the stored rows and records that count in owner.dataSize only if it is still -1. It then
 * resends each event held in owner.pendingList through owner.sendEvent and empties that list,
 * logging the queue sizes first when logging is on.
 */
package com.sy.adsdk.core

class DbInitTask(private val owner: Analytics) : ()->Unit{
    override fun invoke() {
        val datasize = owner.db.count()
        owner.dataSize.compareAndSet(-1, datasize)

        if(Logger2.isEnabled){
            Logger2.logMessage(
                "init db success, datasize = ${datasize}，" +
                        "try send pending list size=${owner.pendingList.size},no deviceid list size=${owner.noDeviceIdList.size}"
            )

        }

        // try flush pending event
        if(owner.pendingList.isNotEmpty()){
            owner.pendingList.forEach {
                val trace = it.trace
                owner.sendEvent(trace, it)
            }
            owner.pendingList.clear()
        }
    }
}
