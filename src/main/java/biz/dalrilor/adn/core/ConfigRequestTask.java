/*
 * Runnable that requests a remote config once per run through the Analytics HTTP client. It reads
 * the app id from the init config registered for appKey, Base64-decodes it and appends it as the
 * id query parameter. A non-empty response body is handed to the subclass through onResult. No
 * request is made when there is no init config, and failures or empty bodies produce no onResult
 * call.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.text.TextUtils;

import biz.dalrilor.adn.ad.publish.ASNPInitConfig;

import xyz.calretra.common.v2.conn.AbsHttpResponseCallback;
import xyz.calretra.common.v2.conn.IBaseHttpResponse;
import xyz.calretra.common.v2.conn.IHttpRequestError;
import xyz.calretra.common.v2.encrypt.impl.Base64Util;

public abstract class ConfigRequestTask implements Runnable {
    public final Context context;

    public final String appKey;
    public final String url;

    public ConfigRequestTask(Context context, String url, String appKey) {
        // Keeping only the application context means a queued or long-running task does not hold
        // on to an Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.appKey = appKey;

    }

    @Override
    public void run() {
        final ASNPInitConfig config = ConfigManager.getInstance().getSingleInstance(context, appKey).getInitConfig();
        String url1;
        if (config != null) {
            url1 = config.getAppId();
        } else {
            return;
        }
        // The decoded id is concatenated directly after "?id=", so url is expected to have no
        // query string of its own.
        String url = this.url + "?id=" + Base64Util.decodeToString(url1);
        Analytics.getInstance().getSingleInstance(context, appKey).request(url, new AbsHttpResponseCallback() {
            @Override
            public void successCallback(IBaseHttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getResponseResult())) {
                    onResult(response.getResponseResult());
                }
            }

            @Override
            public void failCallback(IHttpRequestError response) {

            }
        });
    }

    /**
     * Receives the raw response body, which is never null or empty here.
     */
    public abstract void onResult(String response);
}
