/*
 * Shows a centered white label from a string resource on a drawable background, styled in init by
 * the inflating constructors. It also carries an ad config field and a caller-supplied context
 * held only weakly, which is dropped when the view leaves the window.
 */
package biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.adx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.KeepView;
import biz.dalrilor.adn.core.RewardConfig;

import java.lang.ref.WeakReference;

public class AdPlgFeedbackEntryView extends TextView implements KeepView {


    public RewardConfig adData;

    /**
     * Null until setRealContext is called, and null again after every detach.
     */
    public WeakReference<Context> contextRef;


    public AdPlgFeedbackEntryView(Context context) {
        this(context, null);
    }


    public AdPlgFeedbackEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdPlgFeedbackEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AdPlgFeedbackEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public final void init() {
        setText(getContext().getResources().getString(R.string.stl_bsyad_plg_ad_feedback));
        setTextColor(getContext().getResources().getColor(R.color.stl_bsyad_plg_color_white));
        // The one-argument setTextSize takes scaled pixels, so this is 14sp.
        setTextSize(14);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.stl_bsyad_plg_bg_ad_feedback);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once cleared, contextRef stays null through a later re-attach; readers must handle null
        // even if setRealContext was called before.
        contextRef = null;
    }


    /**
     * Each call replaces the previous reference.
     */
    public void setRealContext(Context ctx) {
        this.contextRef = new WeakReference<>(ctx);
    }
}
