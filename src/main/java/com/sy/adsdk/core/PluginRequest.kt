/*
 * Sends one plugin-update query each time it is invoked. It builds a PluginLoader from the version
 * currently held in holder and the type from params, and skips sending when the network is known
 * to be down. It then assembles a JSON body, encrypts it with the app secret and signs the headers
 * with a timestamp. The response goes to PluginQueryCallback with the loader.
 * PluginResponseCallback receives this request so it can invoke it again. Because holder is a
 * shared IntRef, each invoke reads whatever version was stored there last.
 */
package com.sy.adsdk.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.text.TextUtils
import kotlin.jvm.internal.Ref
import org.json.JSONObject

//发送插件更新请求
class PluginRequest(
    val params: ReleasableAd,
    val holder: Ref.IntRef,
) : () -> Unit {//重新发送查询插件请求

    /**
     * A new loader is created on every invoke, so a version changed in holder between calls is
     * used by the re-sent request.
     */
    override fun invoke() {
        // 1. 创建插件加载器
        val loader = PluginLoader(
            params.context,
            pluginVersion = holder.element,
            pluginType = params.type
        )
        // Passing this request to the callback is what lets the query be sent again.
        loader.listener = PluginResponseCallback(this)

        // 2. 构建URL
        val baseUrl = AdEncryption.decode("aHR0cHM6Ly9zZGtjb25mLmFkYmlkaW5nLmNvbQ==")
        val url = "$baseUrl/sdk_config/v3/plugin"

        // 3. 网络检查
        val context = AppContextHolder.instance.appContext()
        if (context != null) {
            try {
                // No active network, or one that is not connected, stops the request. A null
                // context, a missing permission or any exception falls through, and the request is
                // still sent.
                if (PermissionChecker.check(
                        context,
                        Manifest.permission.ACCESS_NETWORK_STATE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    val cm =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // With no active network the request is not sent.
                    val info = cm.activeNetworkInfo
                    // All three checks must pass. Returning here skips the start time, the
                    // tracking event and the HTTP request entirely.
                    if (info == null || !info.isConnected || info.state != NetworkInfo.State.CONNECTED) {
                        return
                    }
                }
            } catch (e: Throwable) {
                Logger2.instance.logException(e)
            }
        }

        // 4. 记录开始时间
        loader.startTime = System.currentTimeMillis()

        // 5. 构建请求体
        val jsonParams = JSONObject().apply {
            put("plugin_version", loader.version)
            // A missing app id or one that is not numeric is sent as 0.
            put("media_id", SdkConfigHolder.config?.appId?.toIntOrNull() ?: 0)
            put("plugin_type", loader.type)
            put("sdk_version", "2.4.4.0")
            put("os", 2)
            // The OS version is cached in DeviceInfo2 and filled lazily from Build.VERSION.RELEASE
            // when empty.
            if (TextUtils.isEmpty(DeviceInfo2.osVersion)) {
                DeviceInfo2.osVersion = Build.VERSION.RELEASE
            }
            put("os_version", DeviceInfo2.osVersion)
            val deviceId = DeviceIdProvider.instance.getDeviceId(loader.context, null)
            // The device id is sent only as an MD5 hash.
            put("device_id", AdEncryption.md5(deviceId))
            put("device_id_type", 400)
            put("app_package_name", AppInfo2.instance.getPackageName(loader.context))
            put("app_version", AppInfo2.instance.getVersionName(loader.context))
        }

        if (Logger2.enabled) {
            Logger2.instance.logMessage("plugin request body= $jsonParams")
        }

        // 6. 准备加密参数
        val timestamp = loader.startTime / 1000
        val secret = SdkConfigHolder.config?.appSecret
        val bodyHex = AdEncryption.encrypt(jsonParams.toString(), secret)

        // 7. 埋点
        EventTracker.tracker.getInstance().track("sdk_plg_query_start", EventParams().apply {
            put("plgbizkey", loader.type)
            put("plgver", loader.version)
        })

        // 8. 发送请求
        HttpRequest(url)
            .body(bodyHex)
            .header("Content-Type", "application/hex")
            .header("X-ADS-TIME", timestamp.toString())
            .header("X-ADS-KEY", AdEncryption.md5(timestamp.toString() + SdkConfigHolder.config?.appSecret).lowercase())
            .header("ClientId", SdkConfigHolder.config?.appId ?: "")
            .enqueue(PluginQueryCallback(loader))

        // Measures the time from startTime until enqueue returns, not the network round trip.
        if (Logger2.enabled) {
            Logger2.instance.logMessage("plugin request params cost=" + (System.currentTimeMillis() - loader.startTime))
        }
    }
}
