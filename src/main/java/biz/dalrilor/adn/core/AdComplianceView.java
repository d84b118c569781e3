/*
 * Builds a horizontal row with a compliance text line on the left and an ad-icon badge on the
 * right. setComplianceInfo writes "name｜developer｜功能｜权限｜隐私", plus "｜备案" when a record number is
 * present, into the title view. It makes three of those words clickable through ComplianceSpan
 * subclasses, and each one opens AdComplianceDialog via launchDialog with a label and the matching
 * URL. The constructor creates titleView, iconContainer and adIcon, so every setter relies on
 * construction having finished.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.dalrilor.adn.R;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.dialog.AdComplianceDialog;
import biz.dalrilor.adn.ad.plugin.pfg.sy.adsdk.ui.view.AdIconView;

/**
 * 广告合规声明视图
 */

public class AdComplianceView extends LinearLayout {

    /**
     * Takes the leftover row width through weight 1 and renders the span text; link clicks work
     * only because of the movement method set in the constructor.
     */
    public TextView titleView;
    public LinearLayout iconContainer;
    public AdIconView adIcon;
    /**
     * Shared by the plain text colour and every ComplianceSpan, which reads it at draw time, so
     * changing it affects links that are redrawn later.
     */
    public int textColor = 0;

    /**
     * Declared as an inner class so that updateDrawState can reach the enclosing view's resources
     * and textColor. It strips the default link underline and background so links look like the
     * surrounding text.
     */
    public class ComplianceSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.bgColor = getResources().getColor(R.color.stl_bsyad_plg_color_transparent);
            ds.setColor(textColor);
        }
    }

    public AdComplianceView(Context context) {
        this(context, null);
    }

    public AdComplianceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * TextView.setTextSize(float) interprets the value in sp, unlike the constructor, which sets a
     * pixel size from a dimension resource.
     */
    public void setTextSize(int size) {
        titleView.setTextSize(size);
    }

    public AdComplianceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textColor = getResources().getColor(R.color.stl_bsyad_plg_compliance_text_color);
        titleView = new TextView(context);
        // COMPLEX_UNIT_PX is needed because getDimensionPixelSize already returns pixels; passing
        // them as sp would scale them a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.stl_bsyad_plg_compliance_text_size));
        titleView.setTextColor(textColor);
        // Without LinkMovementMethod, ClickableSpan.onClick is never delivered for touches on the
        // text.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a pressed link from showing the default selection colour.
        titleView.setHighlightColor(getResources().getColor(R.color.stl_bsyad_plg_color_transparent));

        // A width of 0 with weight 1 makes the title fill whatever the icon container leaves,
        // minus a 16dp gap before the badge.
        LayoutParams layoutParams0 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams0.weight = 1;
        layoutParams0.rightMargin = DensityUtils.dp2px(16);
        addView(titleView, layoutParams0);

        iconContainer = new LinearLayout(context);
        iconContainer.setOrientation(HORIZONTAL);
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconContainer.setBackgroundResource(R.drawable.stl_bsyad_plg_bg_ad_icon_container);
        // Gives the badge 5dp of horizontal and 2dp of vertical padding inside its drawable
        // background.
        iconContainer.setPadding(DensityUtils.dp2px(5), DensityUtils.dp2px(2), DensityUtils.dp2px(5), DensityUtils.dp2px(2));
        iconContainer.setGravity(Gravity.CENTER);
        addView(iconContainer, layoutParams1);

        adIcon = new AdIconView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconContainer.addView(adIcon, layoutParams);
    }

    public void setAdIconImage(int iconId, String url) {
        adIcon.setIcon(iconId, url);
    }

    /**
     * A null recordNumber, appName or developer, or a null info, throws inside the try; it is
     * logged, and the previous text and click listener stay in place.
     */
    public void setComplianceInfo(final ComplianceInfo info) {
        try {
            String complianceStr;
            // An empty record number drops the "｜备案" segment. That segment never gets a span
            // either way.
            if (info.recordNumber.isEmpty()) {
                complianceStr = info.appName + "｜" + info.developer + "｜功能｜权限｜隐私";
            } else {
                complianceStr = info.appName + "｜" + info.developer + "｜功能｜权限｜隐私" + "｜备案";
            }
            SpannableString spannableString = new SpannableString(complianceStr);

            // indexOf takes the first match in the whole string. For example, with appName "A" and
            // developer "B" the text is "A｜B｜功能…", so 功能 spans 4 to 6. A name that itself contains
            // 功能 would receive the span instead.
            int functionStart = complianceStr.indexOf("功能");
            ComplianceSpan functionClickSpan = new FunctionSpan(this, info);
            spannableString.setSpan(functionClickSpan, functionStart, functionStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int permissionStart = complianceStr.indexOf("权限");
            ComplianceSpan permissionClickSpan = new PermissionSpan(this, info);
            spannableString.setSpan(permissionClickSpan, permissionStart, permissionStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int personStart = complianceStr.indexOf("隐私");
            ComplianceSpan privacySpan = new PrivacySpan(this, info);
            spannableString.setSpan(privacySpan, personStart, personStart + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            titleView.setText(spannableString);
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击的不是链接文字时才打开详情
                    if (titleView.getSelectionStart() == -1 && titleView.getSelectionEnd() == -1) {
                        openDetail();
                    }
                }
            });
        } catch (Throwable e) {
            AdLog.error(e);
        }
    }

    /**
     * Invoked from the title's click listener only when the tap was not on a link.
     */
    public void openDetail() {
    }

    public void setNeedAdIcon(boolean needAdIcon) {
        // GONE, unlike INVISIBLE, releases the badge's width so the weighted title can expand into
        // it.
        iconContainer.setVisibility(needAdIcon ? VISIBLE : GONE);
    }

    /**
     * The type string is the dialog label; the URL comes from ComplianceInfo. Both are passed
     * unchanged to the dialog, using this view's context.
     */
    public final void launchDialog(String type, String url) {
        AdLog.debug("context=" + getContext());
        AdComplianceDialog.start(getContext(), type, url);
    }

    /**
     * Being a static nested class, it binds the inner superclass to an enclosing view through
     * adComplianceView.super(). It keeps that view as outer to call launchDialog.
     */
    static public class FunctionSpan extends ComplianceSpan {
        private final ComplianceInfo info;
        private final AdComplianceView outer;

        public FunctionSpan(AdComplianceView adComplianceView, ComplianceInfo complianceInfo) {
            adComplianceView.super();
            outer = adComplianceView;
            info = complianceInfo;
        }

        @Override
        public void onClick(View widget) {
            outer.launchDialog("App功能", info.functionUrl);
        }
    }

    static public class PermissionSpan extends ComplianceSpan {
        private final ComplianceInfo info;
        private final AdComplianceView outer;

        public PermissionSpan(AdComplianceView adComplianceView, ComplianceInfo complianceInfo) {
            adComplianceView.super();
            outer = adComplianceView;
            info = complianceInfo;
        }

        @Override
        public void onClick(View widget) {
            outer.launchDialog("App权限", info.permissionUrl);
        }
    }

    static public class PrivacySpan extends ComplianceSpan {
        private final ComplianceInfo info;

        private final AdComplianceView outer;

        public PrivacySpan(AdComplianceView adComplianceView, ComplianceInfo complianceInfo) {
            adComplianceView.super();
            outer = adComplianceView;
            info = complianceInfo;
        }

        @Override
        public void onClick(View widget) {
            outer.launchDialog("App隐私", info.privacyUrl);
        }
    }

    /**
     * Holds the values setComplianceInfo and the spans read. This view reads appName, developer,
     * recordNumber and the three URLs.
     */
    static public class ComplianceInfo {

        public String versionName;
        public String packageName;
        public String developer;
        public String functionUrl;
        public String privacyUrl;
        public String permissionUrl;
        public String appName;
        public String recordNumber;


        public ComplianceInfo(String versionName,
                              String packageName,
                              String developer,
                              String functionUrl,
                              String privacyUrl,
                              String permissionUrl,
                              String appName,
                              String recordNumber) {
            this.versionName = versionName;
            this.packageName = packageName;
            this.developer = developer;
            this.functionUrl = functionUrl;
            this.privacyUrl = privacyUrl;
            this.permissionUrl = permissionUrl;
            this.appName = appName;
            this.recordNumber = recordNumber;
        }


    }


}
