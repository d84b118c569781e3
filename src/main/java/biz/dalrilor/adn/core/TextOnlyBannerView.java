/*
 * A banner view whose only change from its base is the layout resource returned by getLayoutId.
 * The shorter constructors chain to the three-argument one with null attributes and style 0.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.util.AttributeSet;

import biz.dalrilor.adn.R;

/**
 * 仅文字
 */
public class TextOnlyBannerView extends BaseBannerView {
    public TextOnlyBannerView(Context context) {
        this(context, null);
    }

    public TextOnlyBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextOnlyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stl_bsyad_plg_layout_banner_only_text;
    }
}
