/*
 * Receives the outcome of a splash image load for a SplashAdView. On success it marks the view
 * ready, then either starts its countdown at once or flags it to start later, and it reports
 * sdk_ad_img_dld_suc with the time elapsed since startTime. On failure it changes no view state
 * and reports sdk_ad_img_dld_fail with the duration and the stack trace. Tracking failures are
 * swallowed so they never affect the display flow.
 */
package com.sy.adsdk.core

import android.graphics.Bitmap

// 适配图片加载库的回调接口
class ImageLoadCallback(
    private val imageView: SplashAdView,
    private val startTime: Long
) :
    ImageLoader.ImageLoadListener {
    override fun onLoadSuccess(bitmap: Bitmap?) {
        // Declared outside the try so the report can run after the view step; if that step throws
        // before adsBean is read, adItem stays null and nothing is reported.
        var adItem: AdItem? = null
        var costMs = 0L
        try {
            SplashAdView.setReadyToShow(imageView, true)
            costMs = System.currentTimeMillis() - startTime
            if (Logger2.enabled) {
                Logger2.logMessage("splash imageload isShown=" + imageView.isShown + ",attach=" + imageView.isAttachedToWindow + ", focus=" + imageView.hasWindowFocus())
            }
            // Both conditions are needed; being attached to a window alone is not enough to start
            // the countdown.
            if (imageView.isShown && imageView.hasWindowFocus()) {
                //                如果自己的状态已经可以展示，则开启自己的倒计时
                imageView.startCountDown()
            } else {
                //  否则标记需要稍后启动
                SplashAdView.setNeedStart(imageView, true)
            }
            adItem = imageView.adsBean

        } catch (t: Throwable) {
            Logger2.logException(t)
        }


        adItem ?: return

        //                上报图片加载成功，异常不影响展示流程
        try {
            val ext = adItem.eventParams
            ext.durationMs = (costMs)
            EventTracker.tracker.get().track("sdk_ad_img_dld_suc", ext)
        } catch (ignore: Throwable) {
        }

    }

    override fun onLoadFailure(exception: Throwable?) {
        val costMs = System.currentTimeMillis() - startTime
        val adItem = imageView.adsBean

//        上报监测
        adItem?.let {
            try {
                val ext = it.eventParams
                ext.durationMs = (costMs)
                // The full stack trace of the exception, or an empty string when it is null.
                ext.errorMsg = exception?.let { ex ->
                    ex.stackTraceToString()
                } ?: ""

                EventTracker.tracker.get().track("sdk_ad_img_dld_fail", ext)
            } catch (t: Throwable) {

            }
        }
    }
}
