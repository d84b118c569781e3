package wechat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fenmedex.app.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.rxjava3.core.Maybe;

/**
 * The WeChat channel under the app's own WeChat app id: whether it can be used (an app id is
 * configured and WeChat is installed), which gates WeChat login and binding, WeChat pay and the
 * customer-service entries, and the WeChat authorisation that login and binding start from.
 */
public class LoginChannelChecker {

    private static LoginChannelChecker instance;

    public final String appId;
    public final WxApi wxApi;

    public LoginChannelChecker(Context context) {
        appId = context.getString(R.string.wechat_app_id);
        wxApi = new WxApi(context, appId);
    }

    public static synchronized LoginChannelChecker getInstance(Context context) {
        if (instance == null) {
            instance = new LoginChannelChecker(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAvailable() {
        return !TextUtils.isEmpty(appId) && wxApi.isInstalled();
    }

    /**
     * Asks WeChat for a one-time authorisation code (SendAuth.Resp.code). Completes empty when the
     * user cancels in WeChat.
     */
    public Maybe<SendAuth.Resp> requestAuth(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        return wxApi.send(req, Build.MIN_SDK_INT).cast(SendAuth.Resp.class);
    }
}
