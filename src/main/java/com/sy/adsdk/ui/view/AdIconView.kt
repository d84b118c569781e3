/*
 * Builds, in code, a small horizontal badge: an ad icon followed by a short text label, both
 * centred vertically. The two children are created in the three-argument constructor, which the
 * other constructors delegate to, so they exist before any setter runs. The setters then change
 * the icon's size or the label's colour.
 */
package com.sy.adsdk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.AccelerationScaler

class AdIconView : LinearLayout, KeepView {

    private lateinit var mIvIcon: ImageView
    private lateinit var mTvAd: TextView

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // ad icon
        mIvIcon = ImageView(context)
        mIvIcon.setImageResource(R.mipmap.syad_icon_ad)
        addView(mIvIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // ad label text
        mTvAd = TextView(context)
        mTvAd.text = "广告"
        // The float setter reads the value as sp, so the label is 8sp.
        mTvAd.textSize = 8f
        mTvAd.setTextColor(resources.getColor(R.color.syad_color_white))

        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The gap of 2 goes through AccelerationScaler.instance.scale before it is used as the
        // pixel margin between icon and label.
        layoutParams.leftMargin = AccelerationScaler.instance.scale(2)
        addView(mTvAd, layoutParams)
    }

    /**
     * This only takes effect when the icon already has layout params, which addView above
     * supplied. Reassigning them makes the view lay out again at the new width and height.
     */
    fun setIconSize(width: Int, height: Int) {
        mIvIcon.layoutParams?.let {
            it.width = width
            it.height = height
            mIvIcon.layoutParams = it
        }
    }

    fun setTextColor(color: Int) {
        mTvAd.setTextColor(color)
    }
}
