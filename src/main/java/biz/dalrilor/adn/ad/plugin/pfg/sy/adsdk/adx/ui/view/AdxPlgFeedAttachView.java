/*
 * Builds one horizontal row for a feed ad in code: icon, one-line title, an action button inside
 * an effect container, and a close icon. setData pushes an ad config into the title and action
 * button and may reveal the button effect. Clicks pass through two mutable fields: the action
 * button's AdClickListener and the close icon's handler read clickListener and closeListener at
 * click time, so setOnClickCallback and setOnCloseCallback work whether called before or after
 * construction. Both fields start null, and clicks are then ignored.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.AdIconView;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.KeepView;
import biz.dalrilor.adn.core.AdClickInfo;
import biz.dalrilor.adn.core.AdClickListener;
import biz.dalrilor.adn.core.AdLog;
import biz.dalrilor.adn.core.DensityUtils;
import biz.dalrilor.adn.core.RewardConfig;

public class AdxPlgFeedAttachView extends LinearLayout implements KeepView {
    public View.OnClickListener clickListener = null;
    public View.OnClickListener closeListener = null;


    public AdIconView iconView;
    public TextView titleView;
    public AdxPlgEffectClickButton effectButton;
    public AdxPlgClickButton actionButton;
    public ImageView closeButton;


    public AdxPlgFeedAttachView(Context context) {
        this(context, null);
    }


    public AdxPlgFeedAttachView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdxPlgFeedAttachView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        setGravity(Gravity.CENTER_VERTICAL);


        iconView = new AdIconView(context);
        // Generated ids give each child a unique id without layout resources.
        iconView.setId(View.generateViewId());
        iconView.setIconSize(DensityUtils.dp(16), DensityUtils.dp(16));
        iconView.setTextColor(getResources().getColor(R.color.stl_bsyad_plg_color_gray));
        LayoutParams lp = new LayoutParams(-2, -2);
        addView(iconView, lp);


        titleView = new TextView(context);
        titleView.setTextSize(11);
        titleView.setId(View.generateViewId());
        titleView.setTextColor(getResources().getColor(R.color.stl_bsyad_plg_color_gray));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title whatever space the icon, button and close icon
        // leave, and END ellipsizing cuts a long message to one line.
        lp = new LayoutParams(0, -2);
        lp.weight = 1;
        lp.leftMargin = DensityUtils.dp(5);
        addView(titleView, lp);


        effectButton = new AdxPlgEffectClickButton(context);
        // The container is fixed at 70x20dp and keeps a 5dp gap before the close icon.
        lp = new LayoutParams(DensityUtils.dp(70), DensityUtils.dp(20));
        lp.rightMargin = DensityUtils.dp(5);
        addView(effectButton, lp);


        // The button is the one the effect container created, styled here, so the effect overlay
        // shares its bounds.
        actionButton = effectButton.getClickButton();
        actionButton.setTextSize(12);
        actionButton.setId(View.generateViewId());
        actionButton.setTextColor(getResources().getColor(R.color.stl_bsyad_plg_color_white));
        actionButton.setBackgroundResource(R.drawable.stl_bsyad_plg_bg_feed_attach_button);
        actionButton.setMinWidth(DensityUtils.dp(60));
        actionButton.setGravity(Gravity.CENTER);
        // Bound once at construction; assigning actionButton.clickListener elsewhere would bypass
        // clickListener.
        bindClickListener();


        closeButton = new ImageView(context);
        closeButton.setImageResource(R.mipmap.stl_bsyad_plg_icon_close);
        closeButton.setId(View.generateViewId());
        lp = new LayoutParams(DensityUtils.dp(16), DensityUtils.dp(16));
        // The close icon only forwards to closeListener; removing the row is up to that listener.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) {
                    closeListener.onClick(view);
                }
            }
        });
        addView(closeButton, lp);
    }


    public AdIconView getIconView() {
        return iconView;
    }


    /**
     * Any exception, including from a null config, is logged and swallowed, which can leave the
     * row partly updated. A later config with the effect disabled does not hide an effect already
     * shown.
     */
    public void setData(RewardConfig mAdsBean) {
        try {
            titleView.setText(mAdsBean.getRewardMessage());
            // An empty message hides the title entirely, while the weighted layout params stay in
            // place.
            titleView.setVisibility(TextUtils.isEmpty(mAdsBean.getRewardMessage()) ? View.GONE : View.VISIBLE);
            // This also rebinds the button's touch handling and sets its label from the config.
            actionButton.setAdsBean(mAdsBean);
            if (mAdsBean.isEffectEnabled()) {
                effectButton.showEffect();
            }
        } catch (Throwable e) {
            AdLog.logError(e);
        }
    }


    public void setOnClickCallback(View.OnClickListener listener) {
        this.clickListener = listener;
    }


    public void setOnCloseCallback(View.OnClickListener listener) {
        this.closeListener = listener;
    }


    /**
     * The click info from the button is dropped; the outer listener receives only the view.
     */
    public final void bindClickListener() {
        this.actionButton.clickListener = new AdClickListener() {
            @Override
            public void onAdClick(View view, AdClickInfo adClickInfo) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        };
    }
}
