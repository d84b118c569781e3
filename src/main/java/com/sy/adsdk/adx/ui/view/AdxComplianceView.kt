/*
 * Opens the download detail screen for an ad from a compliance view and relays its result back as
 * onClickCallback. The AdItem does not travel in the Intent: it is stored in the shared AdCache
 * under a new integer key sent as an extra, and a ClickCallback is registered under that same key.
 * registryKey remembers the key so the registration can be removed on the next open or on detach.
 */
package com.sy.adsdk.adx.ui.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.sy.adsdk.adx.dialog.AdDownloadDetailDialog
import com.sy.adsdk.core.AdCache
import com.sy.adsdk.core.AdItem
import com.sy.adsdk.core.BaseComplianceView
import com.sy.adsdk.core.ClickCallback
import com.sy.adsdk.core.ClickInfo
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.ui.view.KeepView

class AdxComplianceView : BaseComplianceView, KeepView {
    /**
     * Unlike the two-argument constructor, this one calls the base class directly instead of going
     * through the three-argument one.
     */
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int
    ) : super(context, attrs, defStyle)

    var adsBean: AdItem? = null
    var onGetClickInfo: (() ->ClickInfo?)? = null
    var onClickCallback: (() -> Unit)? = null

    override fun showDetailDialog() {
        val ad = adsBean ?: return
        try {
            val intent = Intent(context, AdDownloadDetailDialog::class.java)
            var infoKey: Int
            // Stores the ad under a fresh key so the detail dialog can look it up
            synchronized(AdCache.instance) {
                try {
                    // Each open takes a new value from the shared counter, so keys from different
                    // views and opens do not collide; if storing fails, the key falls back to 0.
                    infoKey = AdCache.idCounter.decrementAndGet()
                    AdCache.adMap.put(infoKey, ad)
                } catch (e: Throwable) {
                    Logger2.instance.logError(e)
                    infoKey = 0
                }
            }
            // The callback of an earlier open is removed, so detaching removes the last one.
            AdCache.instance.removeCallback(registryKey)
            registryKey = infoKey
            intent.putExtra("get_info_key", infoKey)
            // Needed because context need not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val clickInfo = onGetClickInfo?.invoke()
            intent.putExtra("click_info", clickInfo)
            val callback = object : ClickCallback {
                // Both result values are ignored; any result reported under this key simply runs
                // onClickCallback.
                override fun onResult(isClick: Boolean?, position: Int) {
                    onClickCallback?.invoke()
                }
            }
            val cache = AdCache.instance
            synchronized(cache) {
                try {
                    cache.addCallback(registryKey, callback)
                } catch (e: Throwable) {
                    Logger2.instance.logError(e)
                }
            }
            context.startActivity(intent)
        } catch (e: Throwable) {
            Logger2.instance.logError(e)
        }
    }

    /**
     * Starts at 0 and afterwards holds the key of the latest open, which both removal calls use.
     */
    private var registryKey = 0
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        try {
            AdCache.instance.removeCallback(registryKey)
        } catch (e: Throwable) {
            Logger2.instance.logError(e)
        }
    }
}
