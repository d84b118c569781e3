/*
 * Exposes app functions to web pages over the dsbridge JavaScript bridge. Each
 * @JavascriptInterface method answers with a JsResult JSON string, either returned (sync) or
 * passed to a CompletionHandler (async). Most methods first call the inherited isNotAllowed check
 * on the page URL and reply with the not-allowed result when it fails. Work on views, toasts or
 * the activity goes through runOnUiThread, because bridge calls arrive off the main thread.
 * Arguments are parsed by JsonArgs, so a missing field reads as an empty string, false or zero.
 */
package com.fenmedex.app.component.jsApi;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import app.account.MapUtils;
import app.api.MapEntries2;
import app.api.ParamMap12;
import app.base.BaseActivity;
import app.util.EventBus;
import app.util.RxTransformers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.user.AuthStore;
import com.tencent.mm.opensdk.modelpay.PayReq;

import wechat.WxApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import kotlin.collections.CollectionsKt;

import java.util.List;
import java.util.Objects;

import app.event.AuthFailureEvent;

import wendu.dsbridge.CompletionHandler;

public class AppJsApi extends BaseJsApi {

    /**
     * Activity the bridge acts on: it is finished, shows and hides loading, hosts toasts and is
     * the context for payment.
     */
    public final BaseActivity activity;

    public AppJsApi(BaseActivity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    public List<String> getAllowedHosts() {
        return CollectionsKt.listOf("vendor.example", "partner.example", "mirror.example");
    }

    @JavascriptInterface
    public String closePage(Object data) {
        if (isNotAllowed()) {
            return JsResult.notAllowed();
        }

        // finish must run on the main thread; the reply is returned without waiting for it.
        activity.runOnUiThread(activity::finish);
        return JsResult.successEmpty();
    }

    @JavascriptInterface
    public String getAppInfo(Object data) {
        if (isNotAllowed()) {
            return JsResult.notAllowed();
        }

        // The values are literals, not read from the build at run time; the page receives them
        // under data.
        return JsResult.successMap(ParamMap12.buildMap(
                "application_id", "com.example.demo",
                "debug", false,
                "flavor", "demo",
                "version_code", 40000016,
                "version_name", "5.7.8",
                "os", "Android"
        ));
    }

    @JavascriptInterface
    public String getFlavorConfig(Object data) {
        if (isNotAllowed()) {
            return JsResult.notAllowed();
        }

        return JsResult.successMap(MapEntries2.mapOf("flavor", "demo"));
    }

    @JavascriptInterface
    public String getUserInfo(Object data) {
        if (isNotAllowed()) {
            return JsResult.notAllowed();
        }

        // Gives the page the user id, session id and app access token as AuthStore holds them at
        // the moment of the call.
        return JsResult.successMap(MapUtils.mapOf(
                "user_id", AuthStore.getInstance().getUserId(),
                "token", AuthStore.getInstance().getSessionId(),
                "access_token", AuthStore.getInstance().getAppAccessToken()
        ));
    }

    @JavascriptInterface
    public void hideLoading(Object data, CompletionHandler<String> callbackContext) {
        // Replies before dismissing, so the page's callback does not wait on the indicator;
        // dismissLoadingAsync is called from the bridge thread.
        callbackContext.complete(JsResult.successEmpty());

        activity.dismissLoadingAsync();
    }

    public final void showToast(String msg, int duration) {
        Toast.makeText(activity, msg, duration).show();
    }

    @JavascriptInterface
    public void logout(Object data, CompletionHandler<String> callbackContext) {
        if (isNotAllowed()) {
            callbackContext.complete(JsResult.notAllowed());
            return;
        }

        // The page is answered first; the AuthFailureEvent with an empty message is then posted
        // for EventBus subscribers to handle.
        callbackContext.complete(JsResult.successEmpty());
        EventBus.getInstance().post(new AuthFailureEvent(""));
    }

    @JavascriptInterface
    public void showLoading(Object data, CompletionHandler<String> callbackContext) {
        callbackContext.complete(JsResult.successEmpty());

        activity.showLoadingAsync();
    }

    @JavascriptInterface
    public void testAsync(Object data, CompletionHandler<String> callbackContext) throws Exception {
        // For {"msg":"hi"} this completes with data "hi [async:com.example.demo]".
        String msg = JsonArgs.parse(data).path("msg").asText();

        callbackContext.complete(JsResult.successFormat("%s [async:%s]", msg, "com.example.demo"));
    }

    @JavascriptInterface
    public String testSync(Object data) throws Exception {
        // For {"msg":"hi"} this returns data "hi [sync:com.example.demo]".
        String msg = JsonArgs.parse(data).path("msg").asText();

        return JsResult.successFormat("%s [sync:%s]", msg, "com.example.demo");
    }

    @JavascriptInterface
    public void toast(Object data, CompletionHandler<String> callbackContext) throws Exception {
        // Success is sent before the argument is parsed, so a parse failure throws after the page
        // already has its reply.
        callbackContext.complete(JsResult.successEmpty());

        JsonNode json = JsonArgs.parse(data);
        String msg = json.path("msg").asText();
        // long_duration true gives LENGTH_LONG; false or absent gives LENGTH_SHORT.
        int d = json.path("long_duration").asBoolean() ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        activity.runOnUiThread(() -> showToast(msg, d));
    }

    public final void startWechatPay(
            WxApi wxApi,
            PayReq payReq,
            CompletionHandler<String> callbackContext
    ) {
        // A PayResp completes with success, an error completes with its localized message, and
        // completion without a response is reported as cancelled. Results are observed on the main
        // thread and the subscription is bound to the activity until ON_DESTROY.
        wxApi.pay(activity, payReq)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxTransformers.bindUntilEvent(activity, Lifecycle.Event.ON_DESTROY))
                .subscribe(
                        payResp -> callbackContext.complete(JsResult.successEmpty()),
                        error -> callbackContext.complete(JsResult.error(error.getLocalizedMessage())),
                        () -> callbackContext.complete(JsResult.cancelled())
                );
    }

    @JavascriptInterface
    public void wechatPay(Object data, CompletionHandler<String> callbackContext) throws Exception {
        if (isNotAllowed()) {
            callbackContext.complete(JsResult.notAllowed());
            return;
        }

        JsonNode json = JsonArgs.parse(data);

        // 微信支付参数
        final PayReq payReq = new PayReq();
        // Each key is read as the page sends it; a missing key becomes an empty string rather than
        // null.
        payReq.appId = json.path("appid").asText();
        payReq.partnerId = json.path("partnerid").asText();
        payReq.prepayId = json.path("prepayid").asText();
        payReq.packageValue = json.path("package").asText();
        payReq.nonceStr = json.path("noncestr").asText();
        payReq.timeStamp = json.path("timestamp").asText();
        payReq.sign = json.path("sign").asText();

        // Registration uses the app id taken from the page's request and is done before the
        // instance is created.
        WxApi.register(payReq.appId);
        WxApi wxApi = WxApi.create(activity);
        // If create returns null this throws on the bridge thread before the page gets any reply.
        Objects.requireNonNull(wxApi);

        // The pay flow starts on the main thread; startWechatPay completes the page's callback
        // later.
        activity.runOnUiThread(() -> startWechatPay(wxApi, payReq, callbackContext));
    }
}
