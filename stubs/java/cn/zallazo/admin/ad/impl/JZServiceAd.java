/*
 * Stand-in for the JZ ad SDK's service (banner) ad (cn.zallazo.admin.ad.impl, not served by any registry). The ad
 * servers are replaced by the ad stand-in: the ad is asked for through the app's ad server client (package ad,
 * type "nonstandard", slot = the JZ ad id) and placed in the container as a banner with a close mark; shown, clicked
 * and closed are reported and told to the listener. With an auto-refresh interval the next ad is asked for that
 * many seconds after one is shown, until the ad is closed or released, and only while the ad layer's switch and
 * paid-user gate still let this ad type through.
 */
package cn.zallazo.admin.ad.impl;

import android.app.Activity;
import android.view.ViewGroup;

import org.json.JSONObject;

import ad.NativeExpressAdProvider;
import cn.zallazo.admin.ad.BaseAd;
import cn.zallazo.admin.ad.bean.JZAdInfo;
import cn.zallazo.admin.ad.listener.JZBannerAdListener;
import cn.zallazo.admin.exception.JZAdError;

public class JZServiceAd extends BaseAd {

    public final Activity activity;

    public final ViewGroup container;

    public int autoRefreshSeconds;

    public JZBannerAdListener listener;

    /** The ad now shown, for the close callback. */
    public JZAdInfo shown;

    public final NativeExpressAdProvider banner = new NativeExpressAdProvider("nonstandard") {
        @Override
        public String slotName(Activity activity) {
            return adId;
        }

        @Override
        public void onClick(Activity activity, JSONObject ad) {
            super.onClick(activity, ad);
            if (listener != null) {
                listener.onAdClick(info(ad));
                String link = ad.optString("link");
                if (!link.isEmpty()) {
                    listener.onAdClick(info(ad), link);
                }
            }
        }
    };

    public JZServiceAd(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        banner.onCreate(activity);
    }

    public void setAutoRefreshInterval(int seconds) {
        this.autoRefreshSeconds = seconds;
    }

    public void setJZAdListener(JZBannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadJZAd() {
        banner.load(activity, ViewGroup.LayoutParams.MATCH_PARENT, 0, container, this::onShown, this::onClosed,
                error -> {
                    if (listener != null) {
                        listener.onAdFailed(new JZAdError(-1, error));
                    }
                });
    }

    private void onShown() {
        shown = info(banner.current);
        if (listener != null) {
            listener.onAdReceive(shown);
            listener.onAdExpose(shown);
        }
        if (autoRefreshSeconds > 0) {
            banner.mainHandler.postDelayed(this::refresh, autoRefreshSeconds * 1000L);
        }
    }

    private void refresh() {
        if (!banner.isDisabled(activity)) {
            loadJZAd();
        }
    }

    private void onClosed() {
        banner.mainHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onAdClose(shown);
        }
    }

    @Override
    public void release() {
        banner.onDestroy(activity);
        container.removeAllViews();
        listener = null;
    }

    private static JZAdInfo info(JSONObject ad) {
        return new JZAdInfo(ad.optString("id"), ad.optString("title"));
    }
}
