package wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fenmedex.app.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.subjects.MaybeSubject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WeChat open SDK access for one app id. A request is sent to WeChat with its own transaction id;
 * WeChat answers through the app's wxapi entry activities, which hand the answer to
 * {@link #handleIntent}, and the answer goes back to the request waiting under that id.
 * A cancelled request completes empty, a failed one errors with the matching wechat_error_* text.
 */
public class WxApi implements IWXAPIEventHandler {

    private static String registeredAppId;
    /** The api that sent the latest request; the entry activities read answers with it. */
    private static volatile WxApi current;
    private static final Map<String, MaybeSubject<BaseResp>> pending = new ConcurrentHashMap<>();

    public final Context context;
    public final IWXAPI api;

    public WxApi(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.api = WXAPIFactory.createWXAPI(this.context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Sets the app id that {@link #create} uses, e.g. the one a payment order names.
     */
    public static void register(String appId) {
        registeredAppId = appId;
    }

    public static WxApi create(Context context) {
        String appId = TextUtils.isEmpty(registeredAppId) ? context.getString(R.string.wechat_app_id) : registeredAppId;
        return new WxApi(context, appId);
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public Maybe<PayResp> pay(Activity activity, PayReq payReq) {
        return send(payReq, Build.PAY_SUPPORTED_SDK_INT).cast(PayResp.class);
    }

    /**
     * Sends req to WeChat when it is installed and new enough for minSdk; the Maybe gives WeChat's
     * answer.
     */
    public Maybe<BaseResp> send(BaseReq req, int minSdk) {
        if (!api.isWXAppInstalled()) {
            return Maybe.error(new Exception(context.getString(R.string.wechat_error_not_installed)));
        }
        if (api.getWXAppSupportAPI() < minSdk) {
            return Maybe.error(new Exception(context.getString(R.string.wechat_error_need_update)));
        }
        req.transaction = UUID.randomUUID().toString();
        MaybeSubject<BaseResp> subject = MaybeSubject.create();
        pending.put(req.transaction, subject);
        current = this;
        if (!api.sendReq(req)) {
            pending.remove(req.transaction);
            return Maybe.error(new Exception(context.getString(R.string.wechat_error_cannot_launch)));
        }
        return subject.hide();
    }

    /**
     * Called by the wxapi entry activities with the intent WeChat started them with.
     */
    public static boolean handleIntent(Intent intent) {
        WxApi wxApi = current;
        return wxApi != null && wxApi.api.handleIntent(intent, wxApi);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        MaybeSubject<BaseResp> subject = resp.transaction == null ? null : pending.remove(resp.transaction);
        if (subject == null) {
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                subject.onSuccess(resp);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                subject.onComplete();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                subject.onError(new Exception(context.getString(R.string.wechat_error_common_msg)));
                break;
            case BaseResp.ErrCode.ERR_BAN:
                subject.onError(new Exception(context.getString(R.string.wechat_error_sign_error)));
                break;
            default:
                String msg = TextUtils.isEmpty(resp.errStr) ? context.getString(R.string.wechat_error_unknown) : resp.errStr;
                subject.onError(new Exception(msg));
                break;
        }
    }
}
