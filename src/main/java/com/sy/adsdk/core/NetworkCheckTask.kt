/*
 * When invoked, checks connectivity: if online, it posts a RetryTask to the work thread; if
 * offline, it flags the owner as waiting, runs DbInitTask and notifies the owner. checkScheduled
 * is cleared in both cases.
 */
package com.sy.adsdk.core

import android.content.Context

/**
 * 检查网络状态，并按结果调度后续任务
 */
class NetworkCheckTask(val owner: EventTracker, ctx: Context) : () -> Unit {
    override operator fun invoke() {
        if (NetworkUtils2.isNetworkConnected(AppContextHolder.getContext())) {
            // 有网络
            TaskScheduler.postOnWorkThread(RetryTask(this))
        } else {
            // 无网络
            owner.waitingForNetwork.compareAndSet(false, true)
            TaskScheduler.executeOnPool(DbInitTask(owner))
            owner.onNetworkUnavailable()
        }
        owner.checkScheduled = false
    }
}
