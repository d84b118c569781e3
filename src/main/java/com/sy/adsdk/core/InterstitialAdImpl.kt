/*
 * Interstitial ad that shows itself by handing this object to a full-screen activity through an
 * in-memory registry. show() stores the instance in AdCache.ads under a key taken by decrementing
 * AdCache.counter, picks the portrait or landscape activity from the load parameters and the
 * current orientation, reports the show, and starts the activity with that key as 'get_data_key'.
 * The listener set through setAdInteractionListener is dropped on destroy once the ad is no longer
 * available.
 */
package com.sy.adsdk.core

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import com.sy.adsdk.adx.ad.interstitial.AdxInterstitialActivity
import com.sy.adsdk.adx.ad.interstitial.AdxInterstitialLandscapeActivity
import com.sy.adsdk.api.SYAdLoadParams
import com.sy.adsdk.api.ad.SYInterstitialAd

class InterstitialAdImpl(adItem: AdItem) : AbstractBiddingAd(adItem),
    SYInterstitialAd {
    var interactionListener: SYInterstitialAd.AdInteractionListener? = null

    /**
     * Load params take priority: LANDSCAPE always gives false, AUTO follows the current
     * configuration, and any other value gives true. Without params, only a landscape
     * configuration gives false, and any error defaults to portrait.
     */
    fun isPortrait(activity: Activity): Boolean {
        try {
            val configuration = activity.getResources().getConfiguration()
            val ori = configuration.orientation
            Logger.instance.logMessage("orientation=$ori")
            val params = source.loadParams
            if (params != null) {
                if (params.getOrientation() == SYAdLoadParams.AD_ORI_LANDSCAPE) {
                    return false
                }
                return !(params.getOrientation() == SYAdLoadParams.AD_ORI_AUTO &&
                        ori == Configuration.ORIENTATION_LANDSCAPE)
            }
            return ori != Configuration.ORIENTATION_LANDSCAPE
        } catch (t: Throwable) {
            Logger.instance.logException(t)
            return true
        }
    }

    override fun destroy() {
        try {
            super.destroy()
            // The listener is cleared only when the ad is no longer available after
            // super.destroy(), so a destroy that leaves the ad usable keeps it.
            if (!isAvailable) {
                interactionListener = null
            }
        } catch (t: Throwable) {
            Logger.instance.logException(t)
        }
    }

    override fun setAdInteractionListener(listener: SYInterstitialAd.AdInteractionListener) {
        this.interactionListener = listener
    }

    override fun show(activity: Activity) {
        try {
            var from = 0

            // Locking on AdCache.instance makes the decrement and the put one step for any other
            // code locking the same object; if either fails, the key falls back to 0.
            synchronized(AdCache.instance) {
                try {
                    from = AdCache.counter.decrementAndGet()
                    AdCache.ads.put(from, this)
                } catch (t: Throwable) {
                    Logger.instance.logException(t)
                    from = 0
                }
            }

            val intent: Intent?
            if (isPortrait(activity)) {
                intent = Intent(activity, AdxInterstitialActivity::class.java)
            } else {
                intent = Intent(activity, AdxInterstitialLandscapeActivity::class.java)
            }
            intent.putExtra("get_data_key", from)

            // The second argument is true when no interaction listener has been set.
            AdEventReporter.report(
                source,
                interactionListener == null
            )

            AccelerationScaler.startActivity(intent, activity)
        } catch (t: Throwable) {
            Logger.instance.logException(t)
        }
    }
}
