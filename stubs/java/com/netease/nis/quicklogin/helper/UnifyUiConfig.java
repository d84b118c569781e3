/*
 * Stand-in for NetEase Yidun QuickLogin's one-key page settings (not served by any registry),
 * written from OneKeyLoginHelper's calls: the builder keeps each setting under its name.
 */
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifyUiConfig {

    public final Map<String, Object> settings;
    public final List<View> customViews;

    private UnifyUiConfig(Builder builder) {
        settings = new HashMap<>(builder.settings);
        customViews = new ArrayList<>(builder.customViews);
    }

    /** Called when a custom view added to the page is clicked. */
    public interface CustomViewListener {
        void onClick(Context context, View view);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();
        private final List<View> customViews = new ArrayList<>();

        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder addCustomView(View view, String viewId, int positionType, CustomViewListener listener) {
            customViews.add(view);
            return this;
        }

        public Builder setBackPressedAvailable(boolean value) {
            return put("BackPressedAvailable", value);
        }

        public Builder setCheckBoxGravity(int value) {
            return put("CheckBoxGravity", value);
        }

        public Builder setCheckedImageDrawable(Drawable value) {
            return put("CheckedImageDrawable", value);
        }

        public Builder setClickEventListener(ClickEventListener value) {
            return put("ClickEventListener", value);
        }

        public Builder setHideNavigationBackIcon(boolean value) {
            return put("HideNavigationBackIcon", value);
        }

        public Builder setLoginBtnBackgroundDrawable(Drawable value) {
            return put("LoginBtnBackgroundDrawable", value);
        }

        public Builder setLoginBtnHeight(int value) {
            return put("LoginBtnHeight", value);
        }

        public Builder setLoginBtnMarginLeft(int value) {
            return put("LoginBtnMarginLeft", value);
        }

        public Builder setLoginBtnMarginRight(int value) {
            return put("LoginBtnMarginRight", value);
        }

        public Builder setLoginBtnTextSize(int value) {
            return put("LoginBtnTextSize", value);
        }

        public Builder setLoginBtnTopYOffset(int value) {
            return put("LoginBtnTopYOffset", value);
        }

        public Builder setLogoHeight(int value) {
            return put("LogoHeight", value);
        }

        public Builder setLogoIconDrawable(Drawable value) {
            return put("LogoIconDrawable", value);
        }

        public Builder setLogoTopYOffset(int value) {
            return put("LogoTopYOffset", value);
        }

        public Builder setLogoWidth(int value) {
            return put("LogoWidth", value);
        }

        public Builder setMaskNumberBold(boolean value) {
            return put("MaskNumberBold", value);
        }

        public Builder setMaskNumberColor(int value) {
            return put("MaskNumberColor", value);
        }

        public Builder setMaskNumberSize(int value) {
            return put("MaskNumberSize", value);
        }

        public Builder setMaskNumberTopYOffset(int value) {
            return put("MaskNumberTopYOffset", value);
        }

        public Builder setNavigationHeight(int value) {
            return put("NavigationHeight", value);
        }

        public Builder setNavigationIconDrawable(Drawable value) {
            return put("NavigationIconDrawable", value);
        }

        public Builder setNavigationIconMargin(int value) {
            return put("NavigationIconMargin", value);
        }

        public Builder setNavigationTitle(String value) {
            return put("NavigationTitle", value);
        }

        public Builder setPrivacyBottomYOffset(int value) {
            return put("PrivacyBottomYOffset", value);
        }

        public Builder setPrivacyCheckBoxHeight(int value) {
            return put("PrivacyCheckBoxHeight", value);
        }

        public Builder setPrivacyCheckBoxWidth(int value) {
            return put("PrivacyCheckBoxWidth", value);
        }

        public Builder setPrivacyDialogAuto(boolean value) {
            return put("PrivacyDialogAuto", value);
        }

        public Builder setPrivacyDialogBtnAgreeText(String value) {
            return put("PrivacyDialogBtnAgreeText", value);
        }

        public Builder setPrivacyDialogBtnDisagreeText(String value) {
            return put("PrivacyDialogBtnDisagreeText", value);
        }

        public Builder setPrivacyDialogBtnHeight(int value) {
            return put("PrivacyDialogBtnHeight", value);
        }

        public Builder setPrivacyDialogBtnMarginBottom(int value) {
            return put("PrivacyDialogBtnMarginBottom", value);
        }

        public Builder setPrivacyDialogBtnMarginLeft(int value) {
            return put("PrivacyDialogBtnMarginLeft", value);
        }

        public Builder setPrivacyDialogBtnMarginRight(int value) {
            return put("PrivacyDialogBtnMarginRight", value);
        }

        public Builder setPrivacyDialogBtnTextSize(int value) {
            return put("PrivacyDialogBtnTextSize", value);
        }

        public Builder setPrivacyDialogContentEnd(String value) {
            return put("PrivacyDialogContentEnd", value);
        }

        public Builder setPrivacyDialogContentMarginLeft(int value) {
            return put("PrivacyDialogContentMarginLeft", value);
        }

        public Builder setPrivacyDialogContentMarginRight(int value) {
            return put("PrivacyDialogContentMarginRight", value);
        }

        public Builder setPrivacyDialogProtocolColor(int value) {
            return put("PrivacyDialogProtocolColor", value);
        }

        public Builder setPrivacyDialogTextSize(int value) {
            return put("PrivacyDialogTextSize", value);
        }

        public Builder setPrivacyDialogTitle(String value) {
            return put("PrivacyDialogTitle", value);
        }

        public Builder setPrivacyMarginLeft(int value) {
            return put("PrivacyMarginLeft", value);
        }

        public Builder setPrivacyMarginRight(int value) {
            return put("PrivacyMarginRight", value);
        }

        public Builder setPrivacyProtocolColor(int value) {
            return put("PrivacyProtocolColor", value);
        }

        public Builder setPrivacySize(int value) {
            return put("PrivacySize", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("PrivacyState", value);
        }

        public Builder setPrivacyTextColor(int value) {
            return put("PrivacyTextColor", value);
        }

        public Builder setPrivacyTextMarginLeft(int value) {
            return put("PrivacyTextMarginLeft", value);
        }

        public Builder setPrivacyTextStart(String value) {
            return put("PrivacyTextStart", value);
        }

        public Builder setProtocol2Link(String value) {
            return put("Protocol2Link", value);
        }

        public Builder setProtocol2Text(String value) {
            return put("Protocol2Text", value);
        }

        public Builder setProtocolLink(String value) {
            return put("ProtocolLink", value);
        }

        public Builder setProtocolNavTitleBold(boolean value) {
            return put("ProtocolNavTitleBold", value);
        }

        public Builder setProtocolPageNavTitle(String... titles) {
            return put("ProtocolPageNavTitle", titles);
        }

        public Builder setProtocolPageNavTitleSize(int value) {
            return put("ProtocolPageNavTitleSize", value);
        }

        public Builder setProtocolText(String value) {
            return put("ProtocolText", value);
        }

        public Builder setSloganColor(int value) {
            return put("SloganColor", value);
        }

        public Builder setSloganSize(int value) {
            return put("SloganSize", value);
        }

        public Builder setSloganTopYOffset(int value) {
            return put("SloganTopYOffset", value);
        }

        public Builder setStatusBarDarkColor(boolean value) {
            return put("StatusBarDarkColor", value);
        }

        public Builder setUnCheckedImageDrawable(Drawable value) {
            return put("UnCheckedImageDrawable", value);
        }

        public Builder setUserProtocolConnect(String value) {
            return put("UserProtocolConnect", value);
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
