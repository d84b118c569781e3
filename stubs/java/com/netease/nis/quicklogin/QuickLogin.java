/*
 * Stand-in for NetEase Yidun QuickLogin (one-key login by the carrier's number; not served by any
 * registry), written from OneKeyLoginHelper's calls. No carrier is reachable, so it answers as the
 * run chooses with system property "standin.yidun": "signin" = the number is prefetched and the
 * user confirms on the one-key page (a token pair is returned); "cancel" = prefetched, but the
 * user leaves the page; unset = no mobile network, the prefetch fails as on a phone without SIM.
 * The SIM's number is "standin.yidun.phone" (default 13800000000); the token carries it after a ':'
 * for the backend stand-in, which signs in the account of that number.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.util.UUID;

public class QuickLogin {

    private static final QuickLogin instance = new QuickLogin();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String businessId = "";
    private String ydToken = "";
    private UnifyUiConfig uiConfig;

    public static QuickLogin getInstance() {
        return instance;
    }

    public void init(Context context, String businessId) {
        this.businessId = businessId;
    }

    public void setDebugMode(boolean debug) {
    }

    private static String answer() {
        return System.getProperty("standin.yidun", "");
    }

    private static String phone() {
        return System.getProperty("standin.yidun.phone", "13800000000");
    }

    /** 1 = a mobile data network is present, 0 = none. */
    public int checkNetWork(Context context) {
        return answer().isEmpty() ? 0 : 1;
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        ydToken = UUID.randomUUID().toString();
        String token = ydToken;
        if (answer().isEmpty()) {
            handler.post(() -> listener.onGetMobileNumberError(token, "无移动数据网络"));
        } else {
            handler.post(() -> listener.onGetMobileNumberSuccess(token, phone().substring(0, 3) + "****" + phone().substring(7)));
        }
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
        uiConfig = config;
    }

    /** Opens the one-key page (here: answers at once) and reports the user's choice. */
    public void onePass(QuickLoginTokenListener listener) {
        String token = ydToken;
        if ("signin".equals(answer())) {
            String accessCode = UUID.nameUUIDFromBytes((businessId + token).getBytes()) + ":" + phone();
            handler.post(() -> listener.onGetTokenSuccess(token, accessCode));
        } else {
            handler.post(() -> listener.onGetTokenError(token, -1, "{\"msg\":\"用户取消登录\"}"));
        }
    }

    public void quitActivity() {
    }

    public void clearScripCache(Context context) {
        ydToken = "";
    }
}
