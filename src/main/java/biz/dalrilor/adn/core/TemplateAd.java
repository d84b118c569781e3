/*
 * Renders a template ad through a view built by AdViewFactory2. The view is given this renderer as
 * its data, and reportShow is called each time getView hands the view out.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.view.View;

/**
 * 模板广告渲染器
 */
public class TemplateAd extends BaseRenderer {

    public CloseableAdView adView;

    public TemplateAd(final AdData adData) {
        super(adData);
    }

    @Override
    public void init(Context context) {
        adView = AdViewFactory2.createAdView(context, this);
        if(adView != null) {
            adView.setData(this);
        }
        attachView(adView);
    }

    @Override
    public View getView() {
        if(adView != null) {
            adView.reportShow();
        }

        return adView;
    }

    @Override
    public void destroy() {
        super.destroy();

        // Clearing the reference after the base cleanup makes any later getView return null
        // without reporting a show.
        adView = null;
    }
}
