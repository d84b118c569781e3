/*
 * Stand-in for the JZ ad SDK's banner listener (cn.zallazo.admin.ad.listener, not served by any registry): the
 * callbacks the app's non-standard ad provider implements.
 */
package cn.zallazo.admin.ad.listener;

import cn.zallazo.admin.ad.bean.JZAdInfo;
import cn.zallazo.admin.exception.JZAdError;

public interface JZBannerAdListener {

    void onAdReceive(JZAdInfo info);

    void onAdFailed(JZAdError error);

    void onAdExpose(JZAdInfo info);

    void onAdClick(JZAdInfo info);

    void onAdClose(JZAdInfo info);

    /** A click on an ad with a landing page; skipUrl is the page opened. */
    void onAdClick(JZAdInfo info, String skipUrl);
}
