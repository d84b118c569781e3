/*
 * Turns an auth callback intent into a call on the listener registered under request code 11101.
 * If no listener is registered, the method only logs. A null intent or an unusable result produces
 * an AuthError with code -6. On RESULT_OK the result bundle must pass isAuthDataValid; it is then
 * copied into a new intent tagged action_login and handed to AuthManager.dispatchResult.
 * RESULT_CANCELED calls onCancel instead.
 */
package auth.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import auth.AuthManager;

import logging.Logger2;

import org.json.JSONObject;

import callback.AuthError;
import callback.AuthListener;

public class AuthActionHandler implements AuthResultHandler {

    @Override
    public void handleResult(Intent info, Bundle authBundle) {
        AuthListener listener = AuthManager.getInstance().getListener(11101);
        if (listener == null) {
            Logger2.logError("AuthActionHandler", "handleActionAuth listener is null");
            return;
        }
        if (info == null) {
            Logger2.logError("AuthActionHandler", "handleActionAuth intent null");
            listener.onError(new AuthError(-6,
                "无法解析回调数据：intent数据为空",
                "无法解析回调数据：intent数据为空"));
            return;
        }
        // Integer.MIN_VALUE marks a missing extra. It matches neither RESULT_OK (-1) nor
        // RESULT_CANCELED (0), so it ends in the final error branch.
        int resultCode = info.getIntExtra("key_auth_result_code", Integer.MIN_VALUE);
        Logger2.logInfo("AuthActionHandler", "handleActionAuth resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            Bundle data = info.getBundleExtra("key_auth_result_data");
            if (data == null) {
                Logger2.logError("AuthActionHandler", "handleActionAuth resultOk but data is null");
                listener.onError(new AuthError(-6,
                    "无法解析回调数据：data为空",
                    "无法解析回调数据：data为空"));
                return;
            }
            if (!isAuthDataValid(data)) {
                Logger2.logError("AuthActionHandler", "handleActionAuth resultOk but data is invalid");
                listener.onError(new AuthError(-6,
                    "无法解析回调数据：data解析异常",
                    "无法解析回调数据：data解析异常"));
                return;
            }
            Intent result = new Intent();
            result.putExtra("key_action", "action_login");
            // putExtras copies every entry of the result bundle next to key_action. This includes
            // key_response, which isAuthDataValid has just checked.
            result.putExtras(data);
            AuthManager.getInstance().dispatchResult(result, listener);
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new AuthError(-6,
                "无法解析回调数据：resultCode=" + resultCode,
                "无法解析回调数据：resultCode=" + resultCode));
        }
    }

    /**
     * Accepts the bundle when its key_response JSON has non-empty openid and access_token, or else
     * a non-empty proxy_code with a non-zero proxy_expires_in. Missing fields read as empty or 0
     * through optString and optLong, so a response with proxy_code "c" and no proxy_expires_in is
     * rejected. A null bundle, an empty response or malformed JSON also ends in false.
     */
    public static boolean isAuthDataValid(Bundle authBundle) {
        try {
            String authJsonData = authBundle.getString("key_response");
            if (!TextUtils.isEmpty(authJsonData)) {
                JSONObject authJsonObject = new JSONObject(authJsonData);
                String openId = authJsonObject.optString("openid");
                String accessToken = authJsonObject.optString("access_token");
                String proxyCode = authJsonObject.optString("proxy_code");
                long expiresIn = authJsonObject.optLong("proxy_expires_in");
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                    Logger2.logInfo("AuthActionHandler", "--checkAuthJsonDataValid--openid and token not empty, setResult ACTIVITY_OK");
                    return true;
                }
                // This branch is reached only when openid or access_token is empty, so the proxy
                // pair acts as the fallback credential.
                if (!TextUtils.isEmpty(proxyCode) && expiresIn != 0) {
                    Logger2.logInfo("AuthActionHandler", "--checkAuthJsonDataValid--proxy_code and proxy_expires_in are valid");
                    return true;
                } else {
                    Logger2.logWarn("AuthActionHandler", "--checkAuthJsonDataValid--openid or token is empty, setResult ACTIVITY_CANCEL");
                }
            }
        } catch (Exception e) {
            Logger2.logError("AuthActionHandler", "--checkAuthJsonDataValid--parse response failed");
            Logger2.logException("AuthActionHandler", "--checkAuthJsonDataValid--parse response exception", e);
        }
        return false;
    }
}
