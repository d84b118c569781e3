/*
 * Turns the bid result for a splash request into a single SplashAd for the listener, using only
 * the first item. It warms the image cache, attaches the request's ad config and schedules a
 * SplashPreloadTask before reporting success.
 */
package com.sy.adsdk.core

import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.internal.listener.SYInnerSplashAdLoaderListener

class SplashLoadCallback(
    val loader: SplashAdLoader,
    val listener: SYInnerSplashAdLoaderListener
) : BidCallback {
    override fun onSuccess(onSuccessItems: List<AdItem>) {
        var delivered = false
        try {
            // An empty result list is reported as ERROR_REQUEST_AD_EMPTY.
            if (onSuccessItems.isEmpty()) {
                listener.onSplashLoadFail(AdError(AdError.ERROR_REQUEST_AD_EMPTY))
                return
            }

            val adItem = onSuccessItems[0]
            val splashAd = SplashAd(adItem)

            // 通过加载图片缓存起来
            ImageLoader.load(
                AppContextHolder.context(),
                adItem.imageUrl(), 0, null
            )

            splashAd.setAdConfig(loader.bidRequest.adConfig)
            val context = AppContextHolder.context()
            if (context != null) {
                TaskScheduler.runOnMainOrNow(SplashPreloadTask(splashAd, context))
            }

            // Set before the success call, so an exception thrown inside the listener is logged
            // without a second, failing callback.
            delivered = true
            listener.onSplashLoadSuccess(splashAd)
        } catch (t: Throwable) {
            Logger.instance.logException(t)
            if (!delivered) {
                listener.onSplashLoadFail(AdError(AdError.ERROR_REQUEST_UNKNOWN))
            }
        }
    }

    override fun onError(error: AdError) {
        listener.onSplashLoadFail(error)
    }
}
