/*
 * Shows a fixed-style feedback label for an ad. On click it opens a FeedbackDialog for the bound
 * AdItem, or shows a toast instead once feedback has been submitted. The submitted flag lives on
 * the AdItem and is set by the dialog's onSubmitted callback, so later clicks on any view holding
 * that same item take the toast path. setRealContext lets the host supply the context used for the
 * dialog and the toast.
 */
package com.sy.adsdk.adx.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.sy.adsdk.R
import com.sy.adsdk.core.AdItem
import com.sy.adsdk.core.FeedbackDialog
import com.sy.adsdk.core.Logger2
import com.sy.adsdk.core.ToastUtil
import com.sy.adsdk.ui.view.KeepView
import java.lang.ref.WeakReference

class AdFeedbackEntryView : TextView, KeepView {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The one- and two-argument constructors delegate here, and the four-argument one calls
     * initView itself, so every constructor styles the view and installs the click handler exactly
     * once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?,
                defStyle: Int, defStyleRes: Int
    ) : super(context, attrs, defStyle, defStyleRes) {
        initView()
    }

    private fun initView() {
        text = context.resources.getString(R.string.syad_ad_feedback)
        setTextColor(context.resources.getColor(R.color.syad_color_white))
        textSize = 14f
        gravity = Gravity.CENTER
        setBackgroundResource(com.sy.adsdk.R.drawable.syad_bg_ad_feedback)
        // Any Throwable in the handler is logged and swallowed, so a click never throws to the
        // caller.
        setOnClickListener {
            try {
                val ad = adsBean ?: return@setOnClickListener
                // A set weak reference wins even when its context is already gone
                val context = if (realContextWeak != null) realContextWeak?.get() else this@AdFeedbackEntryView.context
                // Already submitted: the toast appears only when the context is an Activity that
                // is neither finishing nor destroyed, and any other context gets no response.
                if (ad.feedbackSubmitted) {
                    if (context is Activity) {
                        try {
                            if (context.isFinishing || context.isDestroyed) {
                                return@setOnClickListener
                            }
                        } catch (e: Throwable) {
                            Logger2.instance.logError(e)
                            return@setOnClickListener
                        }
                        ToastUtil.showToast(context, "您已成功提交反馈，请勿重复提交哦！")
                    }
                } else if (feedbackDialog?.isShowing != true && context != null) {
                    feedbackDialog = FeedbackDialog(context).apply {
                        setup(ad.requestId, ad.extraInfo(), ad.slotId, null)
                        onSubmitted = {
                            ad.feedbackSubmitted = true
                        }
                    }
                    feedbackDialog?.showDialog()
                }
            } catch (e: Throwable) {
                Logger2.instance.logError(e)
            }
        }
    }

    /**
     * Held weakly so this view does not keep the supplied context alive; once that context is
     * collected, get() yields null and the dialog path does nothing.
     */
    var realContextWeak: WeakReference<Context>? = null

    fun setRealContext(context: Context) {
        realContextWeak = WeakReference(context)
    }

    var adsBean: AdItem? = null
    private var feedbackDialog: FeedbackDialog? = null
}
