/*
 * A Button that shows an ad's action text and forwards touch-derived click info to an
 * AdClickListener. setAdsBean stores the config and runs init, which sets the label and binds a
 * ClickTouchListener; each touch result then goes through click, which calls the listener only
 * when both a config and a listener are present.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.KeepView;
import biz.dalrilor.adn.core.AdClickInfo;
import biz.dalrilor.adn.core.AdClickListener;
import biz.dalrilor.adn.core.AdLog;
import biz.dalrilor.adn.core.ClickTouchListener;
import biz.dalrilor.adn.core.RewardConfig;

public class AdxPlgClickButton extends Button implements KeepView {


    public AdClickListener clickListener;
    public RewardConfig adsBean;
    /**
     * When false, init leaves the button's current text untouched.
     */
    public boolean showText = true;


    public AdxPlgClickButton(Context context) {
        this(context, null);
    }


    public AdxPlgClickButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AdxPlgClickButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Not run by the constructors; each setAdsBean runs it again, rebinding touch handling with
     * the new config's isToucli flag, or false when the config is null.
     */
    public final void init() {


        if (this.adsBean != null && showText) {
            setText(this.adsBean.getActionText());
        }


        ClickTouchListener.bind(this, this.adsBean != null && this.adsBean.isToucli(), new ClickTouchListener.TouchCallback() {
            @Override
            public void onTouchResult(AdClickInfo adClickInfo) {
                click(AdxPlgClickButton.this, adClickInfo);
            }
        });
    }


    /**
     * The click is dropped when no config is set, even if a listener is assigned.
     */
    public void click(View view, AdClickInfo adClickInfo) {
        if (adsBean != null && clickListener != null) {
            clickListener.onAdClick(view, adClickInfo);
        }
    }


    public RewardConfig getAdsBean() {
        return this.adsBean;
    }


    @Override
    public void onDetachedFromWindow() {
        try {
            // Exceptions from the superclass detach are logged and swallowed so teardown cannot
            // crash the host.
            super.onDetachedFromWindow();
        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }


    public void setAdsBean(RewardConfig mAdsBean) {
        this.adsBean = mAdsBean;
        init();
    }


}
