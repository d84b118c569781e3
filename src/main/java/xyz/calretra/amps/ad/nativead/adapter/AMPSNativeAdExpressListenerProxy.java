/*
 * Sits between a native express ad and the caller's listener. It forwards click, show, close and
 * fail events, and on render success it can wrap the rendered view before passing it on. The
 * setters must run before render success. With skip set, the view goes through bare. With a
 * carousel provider, it is placed in a carousel view built from the current ad and config.
 * Otherwise it goes into a peak view for the space id. The wrapper is remembered so that later
 * close events report the view the caller actually received.
 */
package xyz.calretra.amps.ad.nativead.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import xyz.calretra.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.calretra.amps.manager.inter.IAMPSViewRenderListener;
import xyz.calretra.amps.model.config.response.NativeCarouselConfigModel;
import xyz.calretra.amps.tool.carousel.AMPSNativeCarouselAdProvider;
import xyz.calretra.amps.tool.widget.AMPSNativeCarouselView;
import xyz.calretra.amps.tool.widget.AMPSNativeEstimatePeakView;

/**
 * 原生模板渲染结果代理类
 */
public class AMPSNativeAdExpressListenerProxy extends AMPSNativeAdExpressListener {
    private final AMPSNativeAdExpressListener mOriginListener;
    private final String spaceId;
    private NativeCarouselConfigModel mNativeCarouselConfig;
    private AMPSNativeCarouselAdProvider mCarouselAdProvider;
    private AMPSNativeAdExpressInfo mCurrentAd;
    /**
     * The wrapper given to the origin listener. While it is null, closes report the view the ad
     * itself passes.
     */
    private View mWrappedView;
    /**
     * Stays NONE until a wrap happens. CAROUSEL or PEAK then makes every later render success be
     * ignored.
     */
    private WrapMode mWrapMode = WrapMode.NONE;
    private boolean mSkipPeakWrap = false;
    private IAMPSViewRenderListener mIAmpsViewRenderListener;

    public AMPSNativeAdExpressListenerProxy(AMPSNativeAdExpressListener originListener, String spaceId) {
        this.mOriginListener = originListener;
        this.spaceId = spaceId;
    }

    private void wrapAndDeliver(ViewGroup wrapLayout, View dspView, float width, float height) {
        try {
            // The wrapper sizes itself to its content.
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapLayout.setLayoutParams(params);

            // A view can have only one parent, so it is detached first; otherwise addView throws
            // IllegalStateException.
            if (dspView.getParent() != null) {
                ((ViewGroup) dspView.getParent()).removeView(dspView);
            }
            wrapLayout.addView(dspView);

            // The origin listener receives the wrapper, while the extra render listener receives
            // the bare ad view, both with the same width and height.
            mOriginListener.onRenderSuccess(wrapLayout, width, height);
            if (this.mIAmpsViewRenderListener != null) {
                mIAmpsViewRenderListener.onRenderSuccess(dspView, width, height);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so any step after the failing one, such as a
            // listener call, is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        if (mOriginListener != null) {
            mOriginListener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed(View view) {
        try {
            if (mOriginListener != null) {
                // Reports the wrapper when one was delivered, so the caller can match the close to
                // the view it added.
                if (mWrappedView != null) {
                    mOriginListener.onAdClosed(mWrappedView);
                } else {
                    mOriginListener.onAdClosed(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShow() {
        if (mOriginListener != null) {
            mOriginListener.onAdShow();
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        if (mOriginListener != null) {
            mOriginListener.onRenderFail(view, msg, code);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Does nothing when the origin listener is null or a wrap has already moved the mode away
        // from NONE.
        if (mWrapMode == WrapMode.NONE && mOriginListener != null) {
            if (mSkipPeakWrap) {
                // The mode stays NONE on this path, so each later render success is also passed
                // straight on.
                mWrapMode = WrapMode.NONE;
                try {
                    mOriginListener.onRenderSuccess(view, width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mCarouselAdProvider != null) {
                mWrapMode = WrapMode.CAROUSEL;
                // The carousel view is handed the origin listener itself, not a filtering one.
                mWrappedView = new AMPSNativeCarouselView(
                        view.getContext(),
                        mCarouselAdProvider,
                        mCurrentAd,
                        mNativeCarouselConfig,
                        mOriginListener
                );
                wrapAndDeliver((ViewGroup) mWrappedView, view, width, height);
            } else {
                mWrapMode = WrapMode.PEAK;
                // The peak view gets its own listener that forwards only clicks and closes; the
                // show and render results it reports are dropped.
                mWrappedView = new AMPSNativeEstimatePeakView(view.getContext(), spaceId, new AMPSNativeAdExpressListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClicked() {
                        mOriginListener.onAdClicked();
                    }

                    @Override
                    public void onAdClosed(View adView) {
                        // The close is forwarded with the wrapper, the view the origin listener
                        // received on render success.
                        mOriginListener.onAdClosed(mWrappedView != null ? mWrappedView : adView);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }
                }
                );
                wrapAndDeliver((ViewGroup) mWrappedView, view, width, height);
            }
        }
    }

    /**
     * The setters only affect a render success that arrives before any wrap has taken place.
     */
    public void setNativeCarouselConfig(NativeCarouselConfigModel nativeCarouselConfig) {
        mNativeCarouselConfig = nativeCarouselConfig;
    }

    public void setCarouselAdProvider(AMPSNativeCarouselAdProvider carouselAdProvider) {
        this.mCarouselAdProvider = carouselAdProvider;
    }

    public void setCurrentAd(AMPSNativeAdExpressInfo currentAd) {
        this.mCurrentAd = currentAd;
    }

    /**
     * When true, render success bypasses both the carousel and the peak wrapper.
     */
    public void setSkipPeakWrap(boolean skip) {
        this.mSkipPeakWrap = skip;
    }

    public void setIAmpsViewRenderListener(IAMPSViewRenderListener iAmpsViewRenderListener){
        this.mIAmpsViewRenderListener = iAmpsViewRenderListener;
    }

    /**
     * Records which wrapper, if any, has been applied to the rendered view.
     */
    public enum WrapMode {
        NONE,
        CAROUSEL,
        PEAK
    }
}
