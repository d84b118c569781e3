/*
 * Builds and sends one ad bid request for a single slot and reports how it ends. requestAd does
 * all its work inside a TaskScheduler task. It may hand off to LegacyBidRequest; otherwise it
 * checks connectivity, sets clientRequestId and startTime, tracks a request event and applies
 * AdShowTracker's frequency check. It then assembles a JSON body from buildImp, buildDevice,
 * buildApp and buildGeo and posts it, signed, with a BidResponseHandler built from this object and
 * the callback. The mutable fields are written during requestAd and read by getRequestId and
 * reportFailure, so the ids they report are only filled once requestAd has run or setRequestId was
 * called.
 */
package com.sy.adsdk.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.SYAdInitConfig
import com.sy.adsdk.api.ad.AdError
import com.sy.adsdk.api.internal.AdLoadParamsExt
import org.json.JSONArray
import org.json.JSONObject

class BidRequest(val config: SYAdInitConfig, val loadParams: AdLoadParamsExt) {

    /**
     * Set from SystemClock.elapsedRealtime() at the start of request building; buildCost is
     * measured from it.
     */
    @JvmField var startTime: Long = 0
    /**
     * Taken from the AdShowTracker check result and sent as req_count.
     */
    @JvmField var requestCount: Int = 0
    @JvmField var buildCost: Long = 0
    /**
     * Supplied from outside via setRequestId; while empty, getRequestId falls back to
     * clientRequestId.
     */
    @JvmField var requestId: String = ""
    @JvmField var clientRequestId: String = ""
    @JvmField var requestUrl: String = ""
    @JvmField var mediaRequestId: String = ""

    /**
     * Returns this so the call can be chained. The value is read inside the async task started by
     * requestAd, so it must be set before that task runs to appear in req_id.
     */
    fun setRequestId(requestId: String): BidRequest {
        this.requestId = requestId
        return this
    }

    /**
     * requestAd invokes these from the task run by TaskScheduler.executeAsync, not from the
     * caller's thread.
     */
    interface BidCallback {
        fun onSuccess(ads: List<AdItem>)
        fun onError(error: AdError)
    }

    fun buildGeo(): JSONObject {
        val geo = JSONObject()
        val controller = SdkConfigHolder.getConfig()?.controller
        // the app supplies the location itself when the SDK may not read it
        val location = if (controller != null && !controller.isCanUseLocation()) controller.getSYLocation() else DefaultLocation.location

        // With no location, an empty geo object is sent rather than omitting the key.
        if (location != null) {
            geo.put("lat", location.latitude)
            geo.put("lon", location.longitude)
            // Divided by 1000, the same scaling requestAd applies to the ts field.
            geo.put("time", location.locationTime / 1000)
            geo.put("type", location.sendProvider)
        }
        return geo
    }

    /**
     * Exceptions are only logged, so a failing lookup returns the keys added before it and drops
     * the rest.
     */
    fun buildApp(): JSONObject {
        val app = JSONObject()
        val context = AppContextHolder.getContext()
        try {
            app.put("bundle_id", AppInfo2.bundleId(context))
            app.put("app_name", AppInfo2.appName(context))
            app.put("app_version", AppInfo2.appVersion(context))
            app.put("installed", InstallChecker.isInstalled())
        } catch (e: Exception) {
            Logger2.instance.logException(e)
        }
        return app
    }

    /**
     * All puts share one try block. If, for example, screenWidth throws, sw and every key after it
     * are missing, but the partly filled object is still returned and sent.
     */
    fun buildDevice(context: Context?): JSONObject {
        val device = JSONObject()
        try {
            val imei = CommandDispatcher.imei(context)
            val oaid = CommandDispatcher.oaid(context)
            val androidId = CommandDispatcher.androidId()

            // A fixed code, not read from the device.
            device.put("os", 2)
            device.put("osv", DeviceInfo2.osVersion())
            device.put("device_type", DeviceInfo2.deviceType(context))
            device.put("sw", DeviceInfo2.screenWidth(context))
            device.put("sh", DeviceInfo2.screenHeight(context))
            device.put("dpi", DeviceInfo2.dpi(context))
            // refresh runs before getConnType so conn_type reflects the current connection rather
            // than a cached one.
            val observer = NetConnectObserve.getInstance()
            observer.refresh()
            device.put("conn_type", observer.getConnType())
            device.put("carrier", DeviceInfo2.carrier(context))
            device.put("brand", DeviceInfo2.brand())
            device.put("model", DeviceInfo2.model())
            // Keys come in r/e pairs. Only m0r, m1r, m2r and m4r carry values; every e key and
            // m3r, m5r and m6r are always empty strings.
            device.put("m0r", oaid)
            device.put("m0e", "")
            device.put("m1r", imei)
            device.put("m1e", "")
            device.put("m2r", CommandDispatcher.gaid(context, null))
            device.put("m2e", "")
            device.put("m3r", "")
            device.put("m3e", "")
            device.put("m4r", androidId)
            device.put("m4e", "")
            device.put("m5r", "")
            device.put("m6r", "")
            device.put("boot_mark", DeviceInfo2.bootMark())
            device.put("update_mark", DeviceInfo2.updateMark())
            device.put("detail", buildDeviceExt(context))
            device.put("ua", CommandDispatcher.ua(context))
        } catch (e: Exception) {
            Logger2.instance.logException(e)
        }
        return device
    }

    /**
     * Numeric values are sent as strings. compile_time and update_time both come from
     * DeviceInfo2.compileTime().
     */
    fun buildDeviceExt(context: Context?): JSONObject {
        val ext = JSONObject()
        try {
            ext.put("compile_time", DeviceInfo2.compileTime())
            ext.put("ag_ver", AgVersionProvider.version(context).toString())
            ext.put("hms_ver", AppInfo2.hmsVersion(context))
            ext.put("app_install_time", AppInfo2.installTime(context).toString())
            ext.put("startup_time", DeviceInfo2.startupTime().toString())
            ext.put("update_time", DeviceInfo2.compileTime())
            ext.put("init_time", DeviceInfo2.initTime().toString())
        } catch (e: Exception) {
            Logger2.instance.logException(e)
        }
        return ext
    }

    /**
     * Produces an array holding one impression with id "1". If slotId is not numeric, toInt()
     * throws before imp.put, and an empty array is returned.
     */
    fun buildImp(): JSONArray {
        val imp = JSONArray()
        try {
            val impItem = JSONObject()
            impItem.put("id", "1")
            impItem.put("slot", loadParams.params.slotId.toInt())
            impItem.put("is_screen", false)

            // Reads the flag from config once, defaulting to true, and caches it in
            // SdkConfigHolder for later requests.
            if (SdkConfigHolder.getPersonalRecommend() == null) {
                val enabled = ConfigReader.instance.getBoolean(AppContextHolder.getContext(), "enablePersonalRecommend", true)
                SdkConfigHolder.setPersonalRecommend(enabled ?: true)
            }
            val enabled = SdkConfigHolder.getPersonalRecommend()
            // A null or true flag gives blockCustom 1, so the xor sends block_custom 0. A false
            // flag gives 0, so block_custom is 1.
            val blockCustom = if (enabled == null) 1 else if (enabled) 1 else 0
            impItem.put("block_custom", 1 xor blockCustom)
            imp.put(impItem)
        } catch (e: Exception) {
            Logger2.instance.logException(e)
        }
        return imp
    }

    fun requestAd(callback: BidCallback) {
        if (Logger2.enabled) {
            Logger2.instance.logMessage("adrequest request")
        }
        TaskScheduler.executeAsync {
            // The legacy path gets the same config, params and requestId and takes over the
            // callback; none of the steps below run.
            if (AdConfigHolder.get().useLegacyBid) {
                val legacy = LegacyBidRequest(this@BidRequest.config, this@BidRequest.loadParams)
                legacy.setRequestId(requestId)
                legacy.requestAd(callback)
                return@executeAsync
            }

            try {
                if (Logger2.enabled) {
                    Logger2.instance.logMessage("ad request opt optimize=true")
                }

                val context = AppContextHolder.getContext()
                // Without a context the connectivity check is skipped and the request proceeds.
                if (context != null) {
                    var noNetwork = false
                    try {
                        // Any nonzero result, meaning the permission is not granted, skips the
                        // check, so the request goes ahead as if connected.
                        if (PermissionUtils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE") != 0) {
                            // no permission: skip the network check
                        } else {
                            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            val info = cm.activeNetworkInfo
                            if (info == null || info.state != NetworkInfo.State.CONNECTED) {
                                noNetwork = true
                            }
                        }
                    } catch (th: Throwable) {
                        Logger2.instance.logException(th)
                    }
                    if (noNetwork) {
                        callback.onError(AdError(AdError.ERROR_REQUEST_NO_NETWORK))
                        return@executeAsync
                    }
                }

                // A fresh id per call; it becomes the request id whenever setRequestId was not
                // given a value.
                clientRequestId = UuidGenerator.generateUniqueId()
                startTime = SystemClock.elapsedRealtime()

                try {
                    val ext = loadParams.params.ext
                    if (ext != null) {
                        // A missing key gives an empty string. Lookup failures are ignored and
                        // leave the previous value.
                        mediaRequestId = ext["media_request_id"]?.toString() ?: ""
                    }
                } catch (th2: Throwable) {
                }

                val adCfg = loadParams.adConfig
                // Copied into locals so the tracked event and any later failure report use the
                // same ids.
                val reqId = getRequestId()
                val clientId = clientRequestId
                val mediaId = mediaRequestId

                try {
                    val params = EventParams()
                    if (adCfg != null) {
                        params.bidType = adCfg.bidType
                        params.slotId = adCfg.slotId
                        params.adCodeId = adCfg.adCodeId
                    }
                    params.requestId = reqId
                    params.clientRequestId = clientId
                    params.installed = InstallChecker.isInstalled()
                    params.mediaRequestId = mediaId
                    EventTracker.tracker.get().track("sdk_ad_req", params)
                } catch (th3: Throwable) {
                    Logger2.instance.logException(th3)
                }

                // A rejected request makes no network call. It reports a failure with an empty
                // message and cost 0, then calls onError with ERROR_REQUEST_FC.
                val allowed = AdShowTracker.check(AppContextHolder.getContext(), loadParams.adConfig)
                if (!allowed.allowed) {
                    Logger2.instance.logMessage("adn=0, adType=${loadParams.adConfig.adType}, 不满足频控")
                    val error = AdError(AdError.ERROR_REQUEST_FC)
                    reportFailure(error.code, "", 0L)
                    callback.onError(error)
                    return@executeAsync
                }

                requestCount = allowed.requestCount
                val showCount = allowed.showCount
                // Seconds since the epoch. The same value feeds ts, the X-ADS-TIME header and the
                // signature, so all three must match.
                val time = System.currentTimeMillis() / 1000

                val root = JSONObject()
                root.put("mid", config.appId.toInt())
                root.put("imp", buildImp())
                root.put("device", buildDevice(AppContextHolder.getContext()))
                root.put("app", buildApp())
                root.put("geo", buildGeo())

                val user = JSONObject()
                try {
                    // Defaults of age 18 and gender 0 apply when no config or ext is present.
                    val ageGroup = SdkConfigHolder.getConfig()?.ext?.ageGroup ?: 18
                    user.put("age", ageGroup)
                    val gender = SdkConfigHolder.getConfig()?.ext?.gender ?: 0
                    user.put("gender", gender)
                } catch (e: Exception) {
                    Logger2.instance.logException(e)
                }
                root.put("user", user)
                root.put("v", "2.4.4.0")
                // Always sends the string "2147483647".
                root.put("plgv", Int.MAX_VALUE.toString())
                root.put("ts", time)
                root.put("req_id", getRequestId())
                root.put("req_count", requestCount)
                root.put("show_count", showCount)

                // The signature is the lowercase MD5 of the seconds timestamp followed by
                // appSecret. For example, time 1000 hashes "1000" plus the secret.
                val token = time.toString() + config.appSecret
                val md5 = AdEncryptionUtils.md5(token)
                val sign = md5.lowercase()

                if (Logger2.enabled) {
                    Logger2.instance.logMessage("adx广告请求参数：" + root)
                    val ct = Thread.currentThread()
                    Logger2.instance.logMessage("request thread=" + ct.name)
                }

                // The posted body is the output of AdEncryptionUtils.sign over the JSON text with
                // appSecret, not the raw JSON logged above.
                val body = AdEncryptionUtils.sign(root.toString(), config.appSecret)
                val mid = config.appId
                val settings = AdConfigHolder.get()

                // settings.useHttp chooses between the two encoded base addresses.
                val baseUrl = if (settings.useHttp) {
                    AdEncryptionUtils.base64Decode("aHR0cDovL2JpZC5hZGJpZGluZy5jb20=")
                } else {
                    AdEncryptionUtils.base64Decode("aHR0cHM6Ly9iaWQuYWRiaWRpbmcuY29t")
                }

                // With appId 123 this gives the base address followed by /bid?mid=123.
                requestUrl = "$baseUrl/bid?mid=$mid"
                // Covers everything from startTime onward, including the event tracking, the
                // frequency check and the JSON assembly.
                buildCost = SystemClock.elapsedRealtime() - startTime
                if (Logger2.enabled) {
                    Logger2.instance.logMessage("request build param cost=$buildCost")
                }

                HttpRequest(requestUrl)
                    .header("Content-Type", "application/json")
                    .header("X-ADS-TIME", time.toString())
                    .header("X-ADS-KEY", sign)
                    .encoding("gzip")
                    .body(body)
                    .enableCache(true)
                    .apply {
                        retryOnFailure = true
                        checkCert = true
                        allowCache = settings.cacheEnabled
                        // When slot keys are configured, one per-slot key serves as both cacheKey
                        // and slotKey and switches caching on.
                        if (settings.hasSlotKey()) {
                            val key = settings.slotKey(this@BidRequest.loadParams.params.slotId)
                            cacheKey = key
                            slotKey = key
                            useCache = true
                        }
                    }
                    .post(BidResponseHandler(this@BidRequest, callback))
            } catch (th: Throwable) {
                Logger2.instance.logException(th)
                callback.onError(AdError(AdError.ERROR_REQUEST_UNKNOWN))
            }
        }
    }

    /**
     * Prefers the externally set requestId; before requestAd has run, both may still be empty.
     */
    fun getRequestId(): String {
        return if (TextUtils.isEmpty(requestId)) clientRequestId else requestId
    }

    /**
     * Tracks an sdk_ad_resp_fail event carrying the same ids as the request event; tracking errors
     * are only logged.
     */
    fun reportFailure(code: Int, message: String?, cost: Long) {
        val adCfg = loadParams.adConfig
        val reqId = getRequestId()
        val clientId = clientRequestId
        val mediaId = mediaRequestId
        try {
            val params = EventParams()
            params.errorCode = code
            params.errorMessage = message
            if (adCfg != null) {
                params.bidType = adCfg.bidType
                params.slotId = adCfg.slotId
                params.adCodeId = adCfg.adCodeId
            }
            params.requestId = reqId
            params.clientRequestId = clientId
            params.cost = cost
            params.mediaRequestId = mediaId
            EventTracker.tracker.get().track("sdk_ad_resp_fail", params)
        } catch (th: Throwable) {
            Logger2.instance.logException(th)
        }
    }
}
