/*
 * Banner view variant that gives BaseBannerView its own layout resource through getLayoutId; the
 * one- and two-argument constructors chain to the three-argument one with null attributes and
 * style 0.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.util.AttributeSet;

import biz.dalrilor.adn.R;

public class BannerImageLeftTextView extends BaseBannerView {

    public BannerImageLeftTextView(Context context) {
        this(context, null);
    }

    public BannerImageLeftTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerImageLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.stl_bsyad_plg_layout_banner_image_left_text;
    }
}
