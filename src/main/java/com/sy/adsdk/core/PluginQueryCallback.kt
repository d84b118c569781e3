/*
 * Handles the reply to a plugin query made for a PluginLoader. On success it reads the new plugin
 * version and download URL, decrypting the payload first if flagged, and starts a download into
 * app-private storage; on each failure path shown it tracks 'sdk_plg_query_fail' with the time
 * elapsed since pluginLoader.startTime. The download outcome goes to a RemoteMessage2 built from
 * the loader, start time, version, URL and target file. Progress callbacks are ignored.
 */
package com.sy.adsdk.core

import android.text.TextUtils
import com.sy.adsdk.api.ad.AdError
import java.io.File
import org.json.JSONObject

class PluginQueryCallback(val pluginLoader: PluginLoader) :
    HttpRequestListener {
    override fun onProgress(progress: Int, total: Long) {
    }

    override fun onResponse(queryResponse: HttpResponse) {
        val queryTime = System.currentTimeMillis() - pluginLoader.startTime
        // A successful response with an empty body matches neither this branch nor the failure
        // branch below, so nothing is reported.
        if (queryResponse.isSuccess() && !TextUtils.isEmpty(queryResponse.body)) {
            // Malformed JSON throws out of onResponse, since nothing here catches it.
            val queryResult = JSONObject(
                queryResponse.body
            )
            val queryResultCode = queryResult.optInt("code")
            queryResult.optString("message")
            // A non-zero body code counts as failure: it is mapped through toAdErrorCode,
            // reported, and the handler stops.
            if (queryResultCode != 0) {
                val code = queryResponse.toAdErrorCode(queryResultCode)
                val event = EventParams()
                event.put("plgbizkey", pluginLoader.key)
                event.put("plgver", pluginLoader.version)
                event.duration = (queryTime)
                event.code = (code)
                EventTracker.getInstance()
                    .track("sdk_plg_query_fail", event)
                return
            }
            var dataStr = queryResult.optString("data")
            val encrypted = queryResult.optBoolean("encrypted")
            // When 'encrypted' is true, 'data' is decrypted with the app secret from the SDK
            // config before parsing; a missing config passes a null secret.
            if (encrypted) {
                val appSecret =
                    SdkConfigHolder.config?.getAppSecret()
                dataStr = AdEncryption.decrypt(
                    dataStr,
                    appSecret,
                    false
                )
            }
            val data = JSONObject(dataStr)
            val newVersion = data.optInt("pluginVersion")
            val pluginUrl = data.optString("pluginUrl")
            data.optString("pluginType")
            // An empty plugin URL is reported as ERROR_PLUGIN_URL_EMPTY instead of starting a
            // download.
            if (!TextUtils.isEmpty(pluginUrl)) {
                run {
                    val event = EventParams()
                    event.put("plgbizkey", pluginLoader.key)
                    event.put("plgver", pluginLoader.version)
                    event.put("plgnewver", newVersion)
                    event.duration = (queryTime)
                    EventTracker.getInstance().track("sdk_plg_query_suc", event)
                }
                if (Logger.enabled) {
                    Logger.instance.logMessage("plugin download version=$newVersion, url=$pluginUrl")
                }
                // The name is the new version, an underscore and the last path segment of the URL;
                // for example, version 7 with '.../a/p.apk' gives '7_p.apk'. A URL without '/' is
                // kept whole, because lastIndexOf returns -1.
                val pluginFileName =
                    newVersion.toString() + "_" + pluginUrl.substring(pluginUrl.lastIndexOf("/") + 1)
                // Each plugin key gets its own folder under the app's private files directory.
                val pluginDir = File(
                    pluginLoader.context.getFilesDir(),
                    "syad" + "/plugin" + "/dld/" + pluginLoader.key + "/"
                )
                if (!pluginDir.exists()) {
                    pluginDir.mkdirs()
                }
                val pluginFile = File(
                    pluginDir,
                    pluginFileName
                )
                if (Logger.enabled) {
                    Logger.instance.logMessage("plugin save path=$pluginFile")
                }
                run {
                    val event = EventParams()
                    event.put("plgbizkey", pluginLoader.key)
                    event.put("plgver", newVersion)
                    event.put("plgurl", pluginUrl)
                    EventTracker.getInstance()
                        .track("sdk_plg_dld_start", event)
                }
                // Taken just before the download starts, so RemoteMessage2 can time the download
                // apart from the query.
                val startDownloadTime = System.currentTimeMillis()
                val worker = DownloadWorker(pluginUrl)
                worker.download(
                    pluginFile.absolutePath,
                    RemoteMessage2(
                        pluginLoader, startDownloadTime, newVersion, pluginUrl,
                        pluginFile
                    )
                )
            } else {
                val code = AdError.ERROR_PLUGIN_URL_EMPTY.first
                val event = EventParams()
                event.put("plgbizkey", pluginLoader.key)
                event.put("plgver", pluginLoader.version)
                event.duration = (queryTime)
                event.code = (code)
                EventTracker.getInstance()
                    .track("sdk_plg_query_fail", event)
                return
            }
        } else if (!queryResponse.isSuccess()) {
            // toAdErrorCode gets 0 here because there is no body code to map.
            val adErrorCode = queryResponse.toAdErrorCode(0)
            // Transport failures are also passed to ObservableValue.report with the
            // '/sdk_config/v3/plugin' endpoint and the error code, besides the tracked event.
            ObservableValue.report(
                AdEncryption.decode("aHR0cHM6Ly9zZGtjb25mLmFkYmlkaW5nLmNvbQ==") +
                        "/sdk_config/v3/plugin",
                11, adErrorCode
            )
            run {
                val event = EventParams()
                event.put("plgbizkey", pluginLoader.key)
                event.put("plgver", pluginLoader.version)
                event.duration = (queryTime)
                event.code = (adErrorCode)
                EventTracker.getInstance().track("sdk_plg_query_fail", event)
            }
        }
    }
}
