/*
 * Answers host-side requests from the ad plugin. Device identifiers come from CommandDispatcher,
 * stored settings come from ConfigReader with results cached in DeviceIdCache and SdkConfigHolder,
 * and runtime switches come from the SDK config controller. Events go to EventTracker, exceptions
 * go to the registered crash handler, and feedback UI goes to a single FeedbackDialog tracked in
 * the dialog field. Plugin activities are launched by moving the intent onto one of six stub
 * activity classes. callStartD, reportException, showFeedback and startPluginActivity catch every
 * Throwable and log it through Logger2 rather than throwing.
 */
package com.sy.adsdk.core

import android.content.Context
import android.content.Intent

import com.sy.adsdk.api.SYLocation
import com.sy.adsdk.api.internal.AdCallback
import com.sy.adsdk.api.internal.AdEventParamsProxy
import com.sy.adsdk.api.internal.IAppLifecycle
import com.sy.adsdk.api.internal.IBridge
import com.sy.adsdk.api.internal.IHostService
import com.sy.adsdk.plugin.activity.StubActivity
import com.sy.adsdk.plugin.activity.StubLandscapeActivity
import com.sy.adsdk.plugin.activity.StubSingleTaskActivity
import com.sy.adsdk.plugin.activity.StubSingleTopActivity
import com.sy.adsdk.plugin.activity.StubTranslucentActivity
import com.sy.adsdk.plugin.activity.StubTranslucentLandscapeActivity

import org.json.JSONArray
import org.json.JSONObject

class HostService : IHostService {

    /**
     * Holds the feedback dialog shown most recently. A newer dialog replaces it, and a dialog's
     * own dismiss listener clears this field only while that dialog is still the stored instance.
     */
    @JvmField
    var dialog: FeedbackDialog? = null

    override fun addAppLifecycle(lifecycle: IAppLifecycle) {
        AppContextHolder.addLifecycle(lifecycle)
    }

    override fun callStartD(
        context: Context?,
        isShowToast: Boolean,
        data: JSONObject,
        clickRules: Map<String, Any?>?,
        callback: AdCallback<Boolean>?
    ): Boolean {
        try {
            // The wrapper forwards (success, code) to callback.onCall, so a null callback simply
            // becomes a no-op.
            val wrappedCb = FeedbackCallbackInvoker(callback)
            val delegate = AdProviderRegistry.provider
            if (delegate != null) {
                return delegate.openDp(context, isShowToast, data, clickRules, wrappedCb)
            }
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
        // Returns false both when AdProviderRegistry has no provider and when the provider call
        // throws.
        return false
    }

    override fun getAndroidId(): String {
        return CommandDispatcher.androidId(AppContextHolder.context())
    }

    override fun getAppInventory(): JSONArray {
        return InstallChecker.inventory()
    }

    override fun getDeviceId(): String {
        // An empty cached id counts as unset, so an empty stored value is read again from
        // ConfigReader on every call.
        if (!DeviceIdCache.id.isNullOrEmpty()) {
            return DeviceIdCache.id!!
        }
        val context = AppContextHolder.context()
        // A missing key yields the default "" and a null result is mapped to "", so the cache is
        // non-null after this line and the !! below holds.
        DeviceIdCache.id = ConfigReader.read(context, "deviceId", "") as String? ?: ""
        return DeviceIdCache.id!!
    }

    override fun getFirstInitTime(): Long {
        val context = AppContextHolder.context()
        // Not cached, unlike the device id; yields 0 when the key is absent or the read returns
        // null.
        return ConfigReader.read(context, "first_init_ts", 0L) as Long? ?: 0L
    }

    override fun getHostSDKVersion(): String {
        return "2.4.4.0"
    }

    override fun getIMEI(): String {
        return CommandDispatcher.imei(AppContextHolder.context())
    }

    override fun getIPAddress(): String? {
        // Always returns an empty string, never null, even though the type allows null.
        return ""
    }

    override fun getLocation(): SYLocation {
        val sdkConfig = SdkConfigHolder.sdkConfig
        if (sdkConfig != null) {
            val controller = sdkConfig.getController()
            if (controller != null) {
                if (!controller.isCanUseLocation()) {
                    return controller.getSYLocation()
                }
            }
        }
        // DefaultLocation.default is used when there is no SDK config, no controller, or the
        // controller branch above is not taken.
        return DefaultLocation.default
    }

    override fun getMacAddress(): String {
        AppContextHolder.context()
        return CommandDispatcher.macAddress()
    }

    override fun getOAID(): String? {
        return CommandDispatcher.oaid(AppContextHolder.context(), null)
    }

    override fun getUserAgent(): String {
        return CommandDispatcher.userAgent(AppContextHolder.context())
    }

    override fun getWXAppId(): String {
        val sdkConfig = SdkConfigHolder.sdkConfig
        if (sdkConfig != null) {
            var appId = sdkConfig.getWxAppId()
            if (appId != null) {
                return appId
            }
        }
        // Empty when there is no SDK config or it returns no Wx app id.
        return ""
    }

    override fun isAppOnForeground(): Boolean {
        return AppContextHolder.isAppForeground
    }

    override fun isEnablePersonalRecommend(): Boolean {
        // Read once from ConfigReader and cached in SdkConfigHolder, so later calls skip the read
        // until that field is reset to null; a missing or null value becomes true.
        if (SdkConfigHolder.enablePersonalRecommend == null) {
            val context = AppContextHolder.context()
            val value = ConfigReader.read(context, "enablePersonalRecommend", true) as Boolean?
            SdkConfigHolder.enablePersonalRecommend = value ?: true
        }
        return SdkConfigHolder.enablePersonalRecommend ?: true
    }

    override fun isEnableShake(): Boolean {
        // Same lazy read-and-cache as the personal recommendation switch, also defaulting to true.
        if (SdkConfigHolder.enableShake == null) {
            val context = AppContextHolder.context()
            val value = ConfigReader.read(context, "enableShake", true) as Boolean?
            SdkConfigHolder.enableShake = value ?: true
        }
        return SdkConfigHolder.enableShake ?: true
    }

    override fun removeAppLifecycle(lifecycle: IAppLifecycle) {
        // Removal goes straight to AppContextHolder.lifecycles, whereas adding goes through
        // addLifecycle.
        AppContextHolder.lifecycles.remove(lifecycle)
    }

    override fun reportEvent(eventId: String, proxy: AdEventParamsProxy?) {
        var params = EventParams()
        // With no proxy an empty EventParams is tracked; otherwise every proxy getter is copied
        // into a fresh one.
        if (proxy != null) {
            params = EventParams().apply {
                requestId = proxy.getRequestId()
                crequestId = proxy.getCrequestId()
                adn = proxy.getAdn()
                slotId = proxy.getSlotId()
                adCodeId = proxy.getAdCodeId()
                errorCode = proxy.getErrorCode()
                clickType = proxy.getClickType()
                ecpm = proxy.getEcpm()
                bidType = proxy.getBidType()
                ext = proxy.getExt()
                msg = proxy.getMsg()
                cost = proxy.getCost()
                fullClick = proxy.getFullClick()
                data = proxy.getData()
                api = proxy.getApi()
                blockClick = proxy.getBlockClick()
                deep = proxy.getDeep()
                installed = proxy.getInstalled()
                pkgname = proxy.getPkgname()
                adid = proxy.getAdid()
            }
        }
        // EventTracker.current() is looked up on each report instead of being held.
        EventTracker.current().track(eventId, params)
    }

    override fun reportException(throwable: Throwable, isError: Boolean) {
        Logger2.logMessage("crash handler reportException, error=${isError} ")
        val handler = CrashHandlerHolder.crashHandler
        // Nothing is saved when no crash handler is registered; failures while building or saving
        // the report are logged and never rethrown.
        if (handler != null) {
            try {
                val info = handler.buildCrashInfo(throwable, isError)
                handler.saveCrashReport(info)
            } catch (e: Throwable) {
                Logger2.logException(e)
            }
        }
    }

    override fun requestUpdateAdConfig() {
        AdConfig.SdkSettingsHolder.get().requestUpdate(false, null, null)
    }

    override fun showFeedback(
        context: Context?,
        param1: String?,
        param2: String?,
        param3: String?,
        rules: MutableMap<String, Any?>?,
        callback: AdCallback<Boolean>?
    ) {
        try {
            val existing = dialog
            // The previous dialog is dismissed before the context check, so a null context still
            // closes an open feedback dialog while opening nothing new.
            if (existing != null) {
                if (existing.isShowing) {
                    existing.dismiss()
                }
            }
            Logger2.logMessage("showFeedback context=$context")
            if (context != null) {
                val newDialog = FeedbackDialog(context)
                newDialog.setup(param1, param2, param3, rules)
                // The identity check stops a late dismiss of an older dialog from clearing the
                // reference to its replacement.
                newDialog.setOnDismissListener { if (dialog === newDialog) dialog = null }
                // Confirming reports success to the caller as onCall(true, 0, null).
                newDialog.onConfirm = { callback?.onCall(true, 0, null) }
                dialog = newDialog
                newDialog.showDialog()
            }
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    override fun getBridge(): IBridge? {
        return null
    }

    override fun startPluginActivity(
        context: Context,
        intent: Intent,
        isLandscape: Boolean,
        flags: Int,
        isTransparent: Boolean
    ) {
        try {
            val target: Intent
            // Translucent takes priority over every other option, then landscape. The two flag
            // checks use ==, so combined flags such as 268435456 + 536870912 = 805306368 match
            // neither and fall through to StubActivity.
            if (isTransparent) {
                target = if (isLandscape) {
                    Intent(context, StubTranslucentLandscapeActivity::class.java)
                } else {
                    Intent(context, StubTranslucentActivity::class.java)
                }
            } else if (isLandscape) {
                target = Intent(context, StubLandscapeActivity::class.java)
            } else if (flags == 268435456) {
                // FLAG_ACTIVITY_NEW_TASK
                target = Intent(context, StubSingleTaskActivity::class.java)
            } else if (flags == 536870912) {
                // FLAG_ACTIVITY_SINGLE_TOP
                target = Intent(context, StubSingleTopActivity::class.java)
            } else {
                target = Intent(context, StubActivity::class.java)
            }
            // Extras and the original intent's own flags are copied onto the stub intent; the
            // flags parameter only picks the stub class and is never added.
            intent.extras?.let { extras -> target.putExtras(extras) }
            target.addFlags(intent.flags)
            // Launch failures, such as an activity that cannot be resolved, are caught below and
            // logged.
            context.startActivity(target)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    override fun wrapperContext(obj: Any, bizKey: String): Context {
        return ContextWrapperUtil.wrap(obj, bizKey)
    }

    /**
     * Adapts the nullable AdCallback to the (Boolean, Int) function that callStartD hands to
     * openDp.
     */
    private class FeedbackCallbackInvoker(
        private val callback: AdCallback<Boolean>?
    ) : (Boolean, Int) -> Unit {
        override fun invoke(success: Boolean, code: Int) {
            callback?.onCall(success, code)
        }
    }
}
