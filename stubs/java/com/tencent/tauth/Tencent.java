/*
 * Stand-in for the QQ Connect SDK's Tencent entry class (com.tencent.tauth, not served by any
 * registry), written from QqUser's calls. There is no QQ app to ask, so login() answers at once as
 * the user the run chooses: system property "standin.qq" = "signin" signs in (an openid fixed for
 * the app id and a fresh access token), anything else cancels. The answer goes the way QQ's reply
 * goes: as the activity result for request 11101 through auth.handler.AuthActionHandler.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import auth.AuthManager;
import auth.handler.AuthActionHandler;
import callback.AuthListener;

public class Tencent {

    public static final int REQUEST_LOGIN = 11101;
    private static boolean permissionGranted;

    private final String appId;
    private String openId = "";
    private String accessToken = "";
    private String expiresAt = "0";

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** The user's consent to the privacy terms; no login is answered before it is given. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresAt) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
    }

    public int login(Activity activity, String scope, AuthListener listener) {
        if (!permissionGranted) {
            return -1;
        }
        AuthManager.getInstance().setListener(REQUEST_LOGIN, listener);
        Intent reply = answer();
        int resultCode = reply.getIntExtra("key_auth_result_code", Activity.RESULT_CANCELED);
        new Handler(Looper.getMainLooper()).post(() -> onActivityResultData(REQUEST_LOGIN, resultCode, reply, listener));
        return 0;
    }

    private Intent answer() {
        Intent reply = new Intent();
        if (!"signin".equals(System.getProperty("standin.qq"))) {
            return reply.putExtra("key_auth_result_code", Activity.RESULT_CANCELED);
        }
        Bundle data = new Bundle();
        try {
            JSONObject response = new JSONObject()
                    .put("ret", 0)
                    .put("openid", UUID.nameUUIDFromBytes(("qq:" + appId).getBytes()).toString().replace("-", ""))
                    .put("access_token", UUID.randomUUID().toString().replace("-", ""))
                    .put("expires_in", 7776000);
            data.putString("key_response", response.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply.putExtra("key_auth_result_code", Activity.RESULT_OK).putExtra("key_auth_result_data", data);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, AuthListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (listener != null) {
            AuthManager.getInstance().setListener(requestCode, listener);
        }
        new AuthActionHandler().handleResult(data, null);
        return true;
    }

    public void logout(Context context) {
        openId = "";
        accessToken = "";
        expiresAt = "0";
    }
}
