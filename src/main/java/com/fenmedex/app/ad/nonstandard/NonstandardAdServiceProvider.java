/*
 * Shows one banner-style ad from the JZ SDK inside a caller-supplied container, using an ad id
 * read from AppGallery Connect remote config. Callers can first ask isAdKeyMissing to skip loading
 * when no id is configured. Each loadAd call releases any previous JZServiceAd before building a
 * new one, so at most one instance is held in adService. onDestroy releases that instance, and the
 * listener's close callback hands control back through the onDismiss runnable.
 */
package com.fenmedex.app.ad.nonstandard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.zallazo.admin.ad.BaseAd;
import cn.zallazo.admin.ad.bean.JZAdInfo;
import cn.zallazo.admin.ad.impl.JZServiceAd;
import cn.zallazo.admin.ad.listener.JZBannerAdListener;
import cn.zallazo.admin.exception.JZAdError;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ad.AdServiceProvider;

public class NonstandardAdServiceProvider implements AdServiceProvider {

    public static final Logger LOGGER = LoggerFactory.getLogger(NonstandardAdServiceProvider.class);

    /**
     * Read once when the instance is constructed, so a remote-config value fetched or changed
     * later is not seen by this instance.
     */
    public final String adKey = AGConnectConfig.getInstance().getValueAsString("nonstandard_ad_key");

    /**
     * Only live ad instance; kept so a later loadAd or onDestroy can release it.
     */
    public JZServiceAd adService = null;

    public static Logger getLogger() {
        return LOGGER;
    }

    @Override
    public boolean isAdKeyMissing(Context context) {
        // The context argument is ignored; the result is true for both a null and an empty key.
        return TextUtils.isEmpty(adKey);
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container,Runnable onDismiss) {

        // Releasing first keeps repeated loadAd calls from leaving earlier ads alive in the old
        // container.
        if (adService != null) {
            adService.release();
            adService = null;
        }

        adService = new JZServiceAd(activity, container);
        adService.setJZAdId(adKey);
        adService.setAutoRefreshInterval(30);
        // The device brand string is passed as the channel.
        adService.setJZChannel(Build.BRAND);
        adService.setJZAdListener(new JZBannerAdListener() {
            @Override
            public void onAdReceive(JZAdInfo jzAdInfo) {
                getLogger().info("广告获取成功");
            }

            @Override
            public void onAdFailed(JZAdError jzAdError) {
                getLogger().info("广告获取失败");
            }

            @Override
            public void onAdExpose(JZAdInfo jzAdInfo) {
                getLogger().info("广告曝光");
            }

            @Override
            public void onAdClick(JZAdInfo jzAdInfo) {
                getLogger().info("广告点击");
            }

            @Override
            public void onAdClose(JZAdInfo jzAdInfo) {
                getLogger().info("广告关闭");
                // onDismiss may be null, in which case a close is only logged.
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }

            @Override
            public void onAdClick(JZAdInfo jzAdInfo, String s) {
                getLogger().info("广告点击skipUrl: {}", s);
            }
        });
        adService.loadJZAd();
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Nulling after release lets a later loadAd start fresh and makes a second onDestroy a
        // no-op.
        if (adService != null) {
            adService.release();
            adService = null;
        }
    }
}
