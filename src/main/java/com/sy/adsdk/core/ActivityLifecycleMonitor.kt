/*
 * Tracks whether the app is in the foreground by counting started activities in shared
 * AppContextHolder fields. On each foreground or background transition it updates the transition
 * counts and the accumulated foreground time. It then queues work on AccelerationScaler that
 * reports a tracking event when SdkConfigHolder.isEnabled and notifies every registered lifecycle
 * listener. Resuming an activity also triggers a RefreshTask at most once per ten minutes. The
 * counters stay correct only if each onActivityStarted is later matched by one onActivityStopped.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock

class ActivityLifecycleMonitor : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        val className: String = activity.javaClass.name

        // Only when this check on the activity class name passes are listeners given the
        // activity's intent through onMiniProgramResp.
        if (yc.t_2.M(className, "wxapi.WXEntryActivity", false, 2, null)) {
            Logger2.logMessage("小程序跳转回调")
            AccelerationScaler.execute {
                for (lifecycle in AppContextHolder.lifecycleListeners) {
                    lifecycle.onMiniProgramResp(activity.intent)
                }
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        AppContextHolder.isStopped = false
        AppContextHolder.activityStartCount++
        Logger2.logMessage("onActivityStarted activity=$activity, mActivityStartCount=${AppContextHolder.activityStartCount}")
        // The count goes from 0 to 1 only for the first visible activity, so switching between the
        // app's own activities does not count as a new foreground entry.
        if (AppContextHolder.activityStartCount == 1) {
            AppContextHolder.isForeground = true
            // Backgrounding resets foregroundStartTime to 0, so 0 means no foreground span is
            // open, and an existing start time is kept rather than restarted.
            if (AppContextHolder.foregroundStartTime == 0L) {
                AppContextHolder.foregroundStartTime = SystemClock.elapsedRealtime()
            }
            Logger2.logMessage("onAppForeground")
            AppContextHolder.foregroundCount++

            AccelerationScaler.execute {
                if (SdkConfigHolder.isEnabled) {
                    val c = AppContextHolder.foregroundCount
                    // Tracking errors are swallowed so that listeners are still notified.
                    try {
                        EventTracker.instance.trackEvent("sdk_app_frontend", EventParams().also {
                            it.put("count", c)
                        })
                    } catch (e: Throwable) {
                    }
                }
                for (lifecycle in AppContextHolder.lifecycleListeners) {
                    lifecycle.onAppForeground(AppContextHolder.foregroundCount)
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (SdkConfigHolder.isEnabled) {
            // Throttles refreshes with wall-clock time: after a refresh at T, a resume at T+9 min
            // does nothing and one at T+10 min (600000 ms) refreshes. The time is stamped before
            // running, so a failing task waits for the next window.
            if (System.currentTimeMillis() - DefaultLocation.lastRefreshTime >= 10 * 60 * 1000L) {
                DefaultLocation.lastRefreshTime = System.currentTimeMillis()
                try {
                    TaskScheduler.runOnMainOrNow(RefreshTask(null))
                } catch (e: Throwable) {
                    Logger2.logException(e)
                }
            }
        }
    }


    override fun onActivityPaused(activity: Activity) {
    }


    override fun onActivityStopped(activity: Activity) {
        // The matching decrement for onActivityStarted; reaching 0 means no activity of the app is
        // visible.
        AppContextHolder.activityStartCount--
        Logger2.logMessage("onActivityStopped activity=$activity, mActivityStartCount=${AppContextHolder.activityStartCount}")
        if (AppContextHolder.activityStartCount == 0) {
            AppContextHolder.isForeground = false
            AppContextHolder.backgroundCount++
            if (AppContextHolder.foregroundStartTime > 0) {
                // This adds only when a span is open, using elapsed realtime. For example, a start
                // at 5000 ms and a stop at 65000 ms add 60000 ms.
                AppContextHolder.totalForegroundDuration += SystemClock.elapsedRealtime() - AppContextHolder.foregroundStartTime
            }
            AppContextHolder.foregroundStartTime = 0L
            Logger2.logMessage("onAppBackground mLifecycleMap=${AppContextHolder.lifecycleListeners}")

            AccelerationScaler.execute {
                if (SdkConfigHolder.isEnabled) {
                    val c = AppContextHolder.backgroundCount
                    val total = AppContextHolder.totalForegroundDuration
                    try {
                        EventTracker.instance.trackEvent("sdk_app_backend", EventParams().also {
                            it.put("count", c)
                            it.put("duration", total)
                        })
                    } catch (e: Throwable) {
                    }
                }
                for (lifecycle in AppContextHolder.lifecycleListeners) {
                    // The duration passed here is the total over all foreground sessions so far,
                    // not only the one that just ended.
                    lifecycle.onAppBackground(AppContextHolder.backgroundCount, AppContextHolder.totalForegroundDuration)
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger2.also {
            if (it.isLoggable) {
                it.logMessage("onActivityDestroyed activity=$activity")
            }
        }
    }

}
