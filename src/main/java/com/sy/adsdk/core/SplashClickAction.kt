/*
 * Passes a splash click, along with the ad itself, to the ad's interaction listener when one is
 * set.
 */
package com.sy.adsdk.core

class SplashClickAction(val splashAd: SplashAd) : () -> Unit {
    override fun invoke() {
        splashAd.interactionListener?.onSplashAdClick(splashAd)
    }
}
