/*
 * Ad view that adds a close callback, reward notification and tracked display on top of the
 * express view it extends. setData stores the template ad and, for native interaction configs,
 * binds a touch listener that turns clicks into ad clicks. showAd registers the view with the
 * AdManager singleton, whose dismiss and finish hooks call back into exposeAd and handleAdFinish.
 * releaseAd stops that tracking again.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带关闭回调的广告视图
 */

public class CloseableAdView extends AdExpressView {

    public TemplateAd adData2;
    public Runnable onCloseCallback;

    public CloseableAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Runnable getOnCloseCallback() {
        return onCloseCallback;
    }

    public void setOnCloseCallback(Runnable onCloseCallback) {
        this.onCloseCallback = onCloseCallback;
    }

    public void setData(TemplateAd model) {
        adData2 = model;
        setAd(model);
        // The model is dereferenced here without a null check, so setData needs a non-null model.
        if (adData2.getConfig().isInteractionNative()) {
            ClickTouchListener.bind(this, adData2.getConfig().isToucli(), new ClickTouchListener.TouchCallback() {
                @Override
                public void onClicked(AdClickInfo info) {
                    handleAdClick();
                }
            });
        }
    }

    @Override
    public void exposeAd() {
        super.exposeAd();
    }

    @Override
    public void notifyClose() {
        super.notifyClose();
        try {
            // The callback runs after the parent's close handling; anything it throws is logged
            // rather than passed to the caller.
            if (onCloseCallback != null) onCloseCallback.run();
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    @Override
    public void reportShow() {
        super.reportShow();
        // After the parent reports the show, exposure is scheduled through exposeDelayed with
        // false.
        exposeDelayed(false);
    }

    @Override
    public void releaseAd() {
        try {
            super.releaseAd();
            // Tracking is only stopped when data was set and is still valid; errors from the
            // parent release are logged too.
            if (adData2 != null && adData2.isValid()) {
                AdManager.getInstance().stopTracking(this);
            }
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    /**
     * 将本视图交给 AdManager 处理展示
     */
    public void showAd() {
        try {
            String rewardToast = adModel != null ? adModel.toString() : "";
            String verifyAlias = adModel != null ? adModel.getSlotIdAlias() : "";

            // Without a model the tracking values default to 1000 for the duration and 0.5 for the
            // ratio; a model supplies its own values with these as fallbacks.
            int verifyAfterTime = adModel != null ? (int) adModel.getDuration(1000L) : 1000;
            float verifyEffectivePercent = adModel != null ? adModel.getRatio(0.5f) : 0.5f;

            // When the tracker dismisses, exposeAd runs; when it finishes, handleAdFinish runs;
            // the other listener slot is left null.
            AdManager.getInstance().startTracking(this, rewardToast,
                    verifyAlias, verifyAfterTime, verifyEffectivePercent, false, new AdManager.DismissListener() {
                        @Override
                        public void onDismiss() {
                            exposeAd();
                        }
                    }, null, new Runnable() {
                        @Override
                        public void run() {
                            handleAdFinish();
                        }
                    });
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }

    /**
     * 通知监听器发放奖励
     */
    public void notifyRewarded() {
        try {
            // Nothing happens when no listener is set; listener errors are logged.
            if (adListener != null) adListener.adViewDidRewarded();
        } catch (Throwable t) {
            AdLog.error(t);
        }
    }
}
