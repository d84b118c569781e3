/*
 * Rebuilds an ad item from a JSON snapshot and launches AdxDpActivity to open the advertised app,
 * either through its deep link or by package name. The item and a wrapped callback are placed in
 * AdCache under a key that travels in the intent, so the activity can fetch them. Any exception is
 * logged and gives false; true means the activity was started.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.sy.adsdk.adx.ui.activity.AdxDpActivity
import com.sy.adsdk.api.internal.AdCodeConfig
import org.json.JSONObject

open class DpOpenHelper(clickHelperFactory: ClickHelperFactory) :
    AdProviderHolder {
    open fun openDp(
        context: Context?,
        openOnly: Boolean,
        adJson: JSONObject?,
        params: MutableMap<String?, Any?>?,
        callback: ((Boolean, Int) -> Unit)?
    ): Boolean {
        try {
            if (Logger.enabled) {
                Logger.instance.logMessage("clickhelper openonly dp=$openOnly")
            }

            // Without a context there is nothing to start the activity from, and without JSON
            // there is no ad; both return false before anything is cached.
            if (context == null || adJson == null) {
                return false
            }

            val adItem: AdItem = AdItem(adJson)
            val slotId: String = adJson.optString("slotId")
            val adCodeId: String = adJson.optString("adCodeId")
            val adCodeConfig: AdCodeConfig = AdCodeConfig(0, adCodeId)
            adCodeConfig.slotId = slotId
            adItem.adCodeConfig = adCodeConfig
            adItem.requestId = adJson.optString("requestId")
            adItem.clientRequestId = adJson.optString("crequestId")
            adItem.requestCount = adJson.optInt("reqCountOfDay")
            adItem.mediaRequestId = adJson.optString("mediaRequestId")

            val dpUrl: String? = adItem.dpUrl()
            val packageName = if (adItem.adInfo != null)
                adItem.adInfo!!.pkgName
            else
                null

            // A deep link and a package name are both required even though only one goes into the
            // intent; for example, a deep link with no adInfo falls through and returns false.
            if (!TextUtils.isEmpty(dpUrl) && !TextUtils.isEmpty(packageName)) {
                // register returns the key under which the item is then stored and which the
                // activity receives as 'get_info_key'.
                val requestKey = AdCache.instance.register(
                    ResultCallback(
                        callback
                    )
                )
                adItem.originJson = adJson.toString()
                AdCache.instance.store(requestKey, adItem)

                val intent = Intent(context, AdxDpActivity::class.java)
                // openOnly decides which extra the activity gets: the deep link alone, or the
                // package name alone.
                if (openOnly) {
                    intent.putExtra("dp_url", dpUrl)
                } else {
                    intent.putExtra("pkg_name", packageName)
                }
                intent.putExtra("get_info_key", requestKey)
                intent.putExtra(
                    "caller_pkg_name",
                    if (adItem.adInfo != null)
                        adItem.adInfo!!.pkgName
                    else
                        null
                )
                intent.putExtra("key_sy_from_plg", true)
                // NEW_TASK is required when context is not an Activity, such as an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
                // Tracking errors are caught on their own so they cannot turn an already started
                // activity into a false result.
                try {
                    val param: EventParams = adItem.eventParams
                    param.put("fromplg", true)
                    EventTracker.getInstance().track("sdk_ad_start_dpact", param)
                } catch (t: Throwable) {
                    Logger.instance.logException(t)
                }
                if (Logger.enabled) {
                    Logger.instance.logMessage("start dp activity openOnly")
                }
                return true
            }
        } catch (t: Throwable) {
            Logger.instance.logException(t)
        }
        return false
    }
}
