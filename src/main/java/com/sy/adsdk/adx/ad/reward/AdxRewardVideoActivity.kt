/*
 * Opens a full-screen reward video for an ad passed through AdCache. The launching intent carries
 * an integer key, and the activity takes the ad out of AdCache.ads under that key and plays it in
 * an AdxRewardVideoView. A missing key, an absent entry or a wrong type ends the activity at once.
 * The view's close callback also finishes it.
 */
package com.sy.adsdk.adx.ad.reward

import android.app.Activity
import android.os.Bundle
import com.sy.adsdk.api.ad.SYRewardVideoAd
import com.sy.adsdk.core.AdCache
import com.sy.adsdk.core.AdLayoutUtils
import com.sy.adsdk.core.AdxRewardVideoView
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.core.RewardAd

class AdxRewardVideoActivity: Activity() {

    private var rewardView: AdxRewardVideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // -1 marks a missing extra, so callers must never use -1 as a real key.
            val adKey = intent.getIntExtra("get_data_key", -1)
            if (adKey == -1){
                finish()
                return
            }

            val ad = try {
                (AdCache.ads[adKey] as SYRewardVideoAd?)
            } catch (e: Throwable){
                Logger2.instance.logException(e)
                null
            }
            // The ad must be both an SYRewardVideoAd, from the cast, and a RewardAd; otherwise
            // nothing is shown.
            if (ad == null || ad !is RewardAd){
                finish()
                return
            }
            //设置窗体
            AdLayoutUtils.setWindowDim(window, resources.getColor(com.sy.adsdk.R.color.syad_color_half_transparent), 1.0f)

            try {
                // The entry is removed once it is read, so a key serves a single launch, and a
                // relaunch with the same key finishes at once.
                AdCache.ads.remove(adKey)
            } catch (e: Throwable){
                Logger2.instance.logException(e)
            }
            rewardView = AdxRewardVideoView(this, null)
            rewardView!!.setData(ad)
            rewardView!!.setOnCloseCallback {
                finish()
            }
            val ret = AdLayoutUtils.getStatusBarHeight(this)
            // Top padding equal to the status bar height keeps the view's content below the status
            // bar.
            rewardView!!.setPadding(0, ret, 0, 0)
            setContentView(rewardView)
        } catch (e: Throwable){
            Logger2.instance.logException(e)
            try {
                finish()
            } catch (e1: Exception) {
            }
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            // Exposure is registered when the activity is torn down, and only after that is the
            // view reference cleared.
            rewardView?.registerExposure()
            rewardView = null
        } catch (e: Throwable){
            Logger2.instance.logException(e)
        }
    }

}
