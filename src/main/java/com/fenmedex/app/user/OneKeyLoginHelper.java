/*
 * Runs a phone-number one-tap login through the QuickLogin SDK and exchanges its result for app
 * tokens. init() must run first, and prefetchPhone() should also run beforehand: its callbacks
 * record whether the prefetch succeeded and switch off the 2-second start delay. login() creates a
 * fresh MaybeSubject and opens the SDK screen through startOnePass(), styled by buildUiConfig().
 * It returns a chain that verifies the SDK token with the server and then saves the resulting
 * tokens. tokenListener and onLoginDialogClick settle that shared subject from SDK callbacks, and
 * each new login() replaces the previous request.
 */
package com.fenmedex.app.user;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.DisplayUtils;
import app.util.EventBus;
import app.util.JsonHelper;

import com.blankj.utilcode.util.SizeUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.R;
import com.fenmedex.app.exception.AuthFailureException;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.subjects.MaybeSubject;

import java.text.MessageFormat;

import app.api.UserApi;

import app.event.AuthFailureEvent;

public class OneKeyLoginHelper extends BaseUserHelper {
    /**
     * Set only in init(), which must run before login, prefetch or logout touch it.
     */
    public QuickLogin quickLogin;
    /**
     * Pending result of the current login(); each login() replaces it, and onLoginDialogClick sets
     * it to null when it cancels.
     */
    public MaybeSubject<JsonNode> loginSubject;
    /**
     * Set only by a successful prefetch; startOnePass() will not open the login screen while it is
     * false.
     */
    public boolean prefetchSuccess = false;

    //是否延时
    public boolean useDelay = true;
    /**
     * Bound to the main looper, so the delayed startOnePass() runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Both callbacks close the SDK screen and call clearScripCache after reporting, so each
     * attempt ends with the SDK state reset.
     */
    public final QuickLoginTokenListener tokenListener = new QuickLoginTokenListener() {

        @Override
        public void onGetTokenError(String accountId, int errorCode, String jsonString) {
            logger.error("onError code:{}  msg:{}", errorCode, jsonString);
            // Skips the error when the subject was nulled by a dialog cancel or already completed,
            // because a MaybeSubject accepts only one terminal event.
            if (loginSubject != null && !loginSubject.hasComplete()) {
                loginSubject.onError(new Exception(jsonString));
            }
            quickLogin.quitActivity();
            quickLogin.clearScripCache(context);
        }

        @Override
        public void onGetTokenSuccess(String accountId, String token) {
            logger.debug("onComplete");

            if (loginSubject != null) {
                // The SDK's accountId goes under "token" and its token under "accessCode";
                // verifyToken() reads the two keys back with that same mapping.
                ObjectNode result = JsonHelper.createObjectNode()
                        .put("token", accountId)
                        .put("accessCode", token);

                loginSubject.onSuccess(result);
            }
            quickLogin.quitActivity();
            quickLogin.clearScripCache(context);
        }
    };

    @Override
    public void init() {
        // The same resource id is read again in verifyToken(), so the SDK and the server call use
        // one app id.
        String appId = context.getString(R.string.yidun_app_id);
        quickLogin = QuickLogin.getInstance();
        quickLogin.init(context, appId);

        //关闭调试日志
        quickLogin.setDebugMode(false);
    }

    @Override
    public int getLoginType() {
        return 4;
    }

    @Override
    public boolean isOnePassEnabled() {
        return true;
    }

    @Override
    public void logout() {
        super.logout();
        // Runs after the shared cleanup; it needs init() to have set quickLogin, or it throws a
        // NullPointerException.
        quickLogin.clearScripCache(context);
    }

    public Maybe<JsonNode> login(Activity activity, String... params) {
        // An earlier request that is still observed completes empty and its screen closes, so the
        // previous caller's Maybe ends without a value instead of waiting forever.
        if (loginSubject != null && loginSubject.hasObservers()) {
            loginSubject.onComplete();
            quickLogin.quitActivity();
        }
        loginSubject = MaybeSubject.create();

        // useDelay stays true until a prefetch callback fires, and the 2000 ms wait gives a
        // prefetch that is still running time to finish before startOnePass() checks
        // prefetchSuccess.
        if (useDelay) {
            handler.postDelayed(this::startOnePass, 2000);
        } else {
            startOnePass();
        }

        // 验证token
        return loginSubject.flatMap(this::verifyToken)
            .doOnSuccess(this::saveAppToken)
            .doOnError(e -> {
                // Server auth failures from verification are broadcast and still delivered to the
                // caller as errors.
                if (e instanceof AuthFailureException) {
                    EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
                }
            });
    }

    /**
     * 预取号
     */
    public void prefetchPhone() {
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {

            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                logger.info("预取号成功");
                // Both outcomes turn off the delay, but only success lets startOnePass() open the
                // screen.
                prefetchSuccess = true;
                useDelay = false;
            }

            @Override
            public void onGetMobileNumberError(String YDToken, String msg) {
                logger.error("预取号失败 msg:{}", msg);
                useDelay = false;
            }
        });
    }

    public final void startOnePass() {
        // 检查网络
        int network = quickLogin.checkNetWork(context);
        logger.info("network: {}", network);

        // Without a prefetched number the subject fails at once, with the network check result in
        // the message, and the SDK screen never opens.
        if (!prefetchSuccess) {
            loginSubject.onError(new Exception(MessageFormat.format("预取号失败 network: {0}", network)));
            return;
        }

        // The config is rebuilt on each attempt, so the offsets follow the current screen height.
        UnifyUiConfig.Builder builder = buildUiConfig();
        quickLogin.setUnifyUiConfig(builder.build(context));
        quickLogin.onePass(tokenListener);
    }

    /**
     * Vertical positions scale with the screen height in dp, cast down to int. For an 800 dp
     * screen, the logo sits at 96 and the base at 360. From that base, the login button is at 335,
     * the masked number at 271 and the slogan at 395. These values go to the SDK unconverted,
     * while the custom label's margin is converted to px.
     */
    public final UnifyUiConfig.Builder buildUiConfig() {
        // 屏幕高度的dp
        double density = SizeUtils.px2dp(DisplayUtils.getScreenHeight(context));
        //logo的相对于标题栏的偏移
        int logoTopOffset = (int) (0.12 * density);
        //各控件偏移的基准
        int baseTopOffset = (int) (density * 0.45);
        //登录按钮的相对于上面的偏移
        int loginBtnTopOffset = baseTopOffset - 25;
        //手机号码的相对于上面的偏移
        int maskNumberTopOffset = baseTopOffset - 89;
        //slogan的相对于标题栏的偏移
        int sloganTopOffset = baseTopOffset + 35;

        UnifyUiConfig.Builder uiConfig = new UnifyUiConfig.Builder();
        uiConfig.setStatusBarDarkColor(true);

        //是否隐藏返回键
        uiConfig.setHideNavigationBackIcon(false);
        //返回键图片
        uiConfig.setNavigationIconDrawable(ContextCompat.getDrawable(context, R.drawable.back));
        //导航栏高度
        uiConfig.setNavigationHeight(50);
        //设置标题栏标题文本内容（去除标题）
        uiConfig.setNavigationTitle(" ");
        //调整返回图标的左右边距
        uiConfig.setNavigationIconMargin(16);

        //logo图片
        uiConfig.setLogoIconDrawable(ContextCompat.getDrawable(context, R.drawable.login_icon_logo));
        //logo图片宽度
        uiConfig.setLogoWidth(102);
        //logo图片高度
        uiConfig.setLogoHeight(102);
        //logo图标相较于屏幕上边缘的偏移
        uiConfig.setLogoTopYOffset(logoTopOffset);

        // 号码字体大小
        uiConfig.setMaskNumberSize(24);
        // 号码字体颜色
        uiConfig.setMaskNumberColor(context.getColor(R.color.text_color_dark));
        // 号码字体加粗
        uiConfig.setMaskNumberBold(true);
        //号码相较于屏幕上边缘的偏移
        uiConfig.setMaskNumberTopYOffset(maskNumberTopOffset);

        // 品牌，供应商字体大小
        uiConfig.setSloganSize(15);
        // 品牌，供应商字体颜色
        uiConfig.setSloganColor(context.getColor(R.color.text_color_normal));
        //品牌，供应商相较于屏幕上边缘的偏移
        uiConfig.setSloganTopYOffset(sloganTopOffset);

        //登录按钮
        uiConfig.setLoginBtnTextSize(15);
        //登录按钮字体左边缘的边距
        uiConfig.setLoginBtnMarginLeft(40);
        //登录按钮字体右边缘的边距
        uiConfig.setLoginBtnMarginRight(40);
        //登录按钮相较于屏幕上边缘的偏移
        uiConfig.setLoginBtnTopYOffset(loginBtnTopOffset);
        //登录按钮背景
        uiConfig.setLoginBtnBackgroundDrawable(ContextCompat
                .getDrawable(context, R.drawable.yidun_login_btn_background));
        //登录按钮高度
        uiConfig.setLoginBtnHeight(44);

        // 隐私协议
        uiConfig.setPrivacyTextStart("注册/登录即代表同意");
        uiConfig.setUserProtocolConnect("与");
        uiConfig.setProtocolText("《用户协议》");
        uiConfig.setProtocolLink(context.getString(R.string.disclaimer_url));
        uiConfig.setProtocol2Text("《隐私政策》");
        uiConfig.setProtocol2Link(context.getString(R.string.privacy_policy_url));
        uiConfig.setPrivacyTextColor(context.getColor(R.color.text_color_normal));
        uiConfig.setPrivacyProtocolColor(context.getColor(R.color.theme_color_primary));
        uiConfig.setPrivacySize(15);

        // 复选框
        uiConfig.setCheckedImageDrawable(ContextCompat.getDrawable(context, R.drawable.yidun_login_check_box_checked));
        uiConfig.setUnCheckedImageDrawable(ContextCompat.getDrawable(context, R.drawable.yidun_login_check_box_unchecked));
        // The agreement box starts unchecked on every attempt.
        uiConfig.setPrivacyState(false);
        uiConfig.setPrivacyCheckBoxWidth(42);
        uiConfig.setPrivacyCheckBoxHeight(42);
        uiConfig.setPrivacyTextMarginLeft(-4);
        uiConfig.setCheckBoxGravity(Gravity.CENTER);

        //隐私栏左边缘的边距
        uiConfig.setPrivacyMarginLeft(40);
        //隐私栏右边缘的边距
        uiConfig.setPrivacyMarginRight(40);
        //隐私视图底部偏移量
        uiConfig.setPrivacyBottomYOffset(40);

        //二次确认弹窗-内容-左边缘的边距
        uiConfig.setPrivacyDialogContentMarginLeft(20);
        //二次确认弹窗-内容-右边缘的边距
        uiConfig.setPrivacyDialogContentMarginRight(20);
        //二次确认弹窗-按钮-高度
        uiConfig.setPrivacyDialogBtnHeight(40);
        //二次确认弹窗-按钮-左边缘的边距
        uiConfig.setPrivacyDialogBtnMarginLeft(20);
        //二次确认弹窗-按钮-右边缘的边距
        uiConfig.setPrivacyDialogBtnMarginRight(20);
        //二次确认弹窗-按钮-底部边距
        uiConfig.setPrivacyDialogBtnMarginBottom(24);
        //二次确认弹窗-标题
        uiConfig.setPrivacyDialogTitle("用户协议及隐私保护");
        //二次确认弹窗-内容-字体大小
        uiConfig.setPrivacyDialogTextSize(15);
        //二次确认弹窗-内容-结束处文字
        uiConfig.setPrivacyDialogContentEnd("，点击“同意”，表示您已经阅读并同意以上协议");
        //二次确认弹窗-按钮-同意字体
        uiConfig.setPrivacyDialogBtnAgreeText("同意并登录");
        //二次确认弹窗-按钮-同意字体-字体大小
        uiConfig.setPrivacyDialogBtnTextSize(15);
        //二次确认弹窗-按钮-不同意字体
        uiConfig.setPrivacyDialogBtnDisagreeText("不同意");
        //二次确认弹窗-协议-协议字体颜色
        uiConfig.setPrivacyDialogProtocolColor(context.getColor(R.color.theme_color_primary));
        //二次确认弹窗-按钮-提示自动勾选隐私栏的自动隐藏
        uiConfig.setPrivacyDialogAuto(true);

        //点击协议跳转的协议页面自定义标题栏
        //协议页面的标题字体大小
        uiConfig.setProtocolPageNavTitleSize(18);
        //协议页面自定义标题栏的标题栏标题
        uiConfig.setProtocolPageNavTitle("", "", "", "用户协议", "隐私政策", "");
        //协议页面自定义标题栏的标题栏是否进行字体的加粗处理
        uiConfig.setProtocolNavTitleBold(true);

        //授权页面的物理返回键和侧滑返回不可用
        uiConfig.setBackPressedAvailable(false);

        // Extra label placed above the masked number: its top margin is the base minus 121 dp,
        // which is 32 dp above the number's offset of base minus 89.
        TextView tvWxIdentify = new TextView(context);
        tvWxIdentify.setText("本机号码");
        tvWxIdentify.setTextColor(context.getColor(R.color.text_color_normal));
        tvWxIdentify.setTextSize(15);

        //自定义view布局的相对于标题栏的偏移
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = SizeUtils.dp2px(baseTopOffset - 121);
        tvWxIdentify.setLayoutParams(params);
        uiConfig.addCustomView(tvWxIdentify, null, 0, null);


        // Screen clicks go to onLoginDialogClick(), which can cancel the pending login.
        uiConfig.setClickEventListener(this::onLoginDialogClick);

        return uiConfig;
    }

    public final void onLoginDialogClick(int eventType, int typeId) {
        // Only event type 3 is handled, and only while the subject still has observers. It then
        // completes the subject empty and nulls it, so later tokenListener callbacks find no
        // subject and emit nothing.
        if (eventType == 3) {
            if (null != loginSubject && loginSubject.hasObservers()) {
                loginSubject.onComplete();
                loginSubject = null;
            }
        }
    }

    //验证登录信息
    public final MaybeSource<JsonNode> verifyToken(JsonNode tokenStore) {
        // Sends the app id together with both values stored by tokenListener; the response body is
        // what saveAppToken() parses.
        return UserApi.signInByNetease(
                context.getString(R.string.yidun_app_id),
                tokenStore.path("token").asText(),
                tokenStore.path("accessCode").asText());
    }

    //保存登录信息
    private void saveAppToken(JsonNode data) {
        // Expects the tokens under data.appToken; missing fields yield Jackson's default values
        // rather than an exception, so an incomplete response is still passed to saveLoginInfo().
        JsonNode appToken = data.path("data").path("appToken");
        String userId = appToken.path("userId").asText();
        String accessToken = appToken.path("accessToken").asText();
        String refreshToken = appToken.path("refreshToken").asText();
        long expiresAt = appToken.path("expiresAt").asLong();
        saveLoginInfo(userId, accessToken, refreshToken, expiresAt);
        UserInfoStore.getInstance().putString2("phoneIsBind", "true");
    }
}
