package app.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;

import app.account.MapUtils;
import app.login.LoginChannelChecker;
import app.util.HashUtil;
import app.util.MainApiClient;

import io.reactivex.rxjava3.core.Maybe;

import java.util.Map;

public class UserApi {

    /*
    bindAccount
     */
    public static Maybe bindAccount(String username, String value) {
        // type is fixed to phone whatever account holds, and value goes under captcha.
        Map<String, Object> params = MapUtils.mapOf("account", username, "type", "phone", "captcha", value);
        return MainApiClient.DEFAULT.fetch("user/bindAccount", params, null);
    }

    /*
    bindOAuth2
     */
    public static Maybe bindOAuth2(String channel, String type, String token) {
        // channel becomes type, and [type, token] goes out as a positional array, so the order
        // matters.
        Map<String, Object> params = MapEntries4.mapOf("type", channel, "params", new String[]{type, token});
        return MainApiClient.DEFAULT.fetch("user/bindOAuth2", params, null);
    }

    /*
    changePassword
     */
    public static Maybe changePassword(String oldvalue, String newValue) {
        // Both passwords are sent only as HashUtil.digestLowerCase output. That is the same digest
        // used by signIn, signUp and resetPassword, so the values match.
        Map<String, Object> params = MapEntries4.mapOf("oldPassword", HashUtil.digestLowerCase(oldvalue), "newPassword", HashUtil.digestLowerCase(newValue));
        return MainApiClient.DEFAULT.fetch("user/changePassword", params, null);
    }

    /*
    checkCaptcha
     */
    public static Maybe checkCaptcha(String username, String credential, String type) {
        // The type argument goes under scene, while the account type stays fixed at phone.
        Map<String, Object> params = MapEntries8.mapOf("account", username, "type", "phone", "captcha", credential, "scene", type);
        return MainApiClient.DEFAULT.fetch("user/checkCaptcha", params, null);
    }

    /*
   delete
    */
    public static Maybe deleteAccount(String username, String type, String captcha) {
        // Unlike the other captcha calls, type comes from the caller and the code is sent under
        // credential.
        Map<String, Object> params = MapUtils.mapOf("account", username, "type", type, "credential", captcha);
        return MainApiClient.DEFAULT.fetch("user/delete", params, null);
    }

    /*
   hasPurchasedCloudStorage
    */
    public static Maybe hasPurchasedCloudStorage() {
        return MainApiClient.DEFAULT.query("user/cloud-storage/hasPurchased", null, null);
    }

    /*
    queryProfile
     */
    public static Maybe queryProfile() {
        return MainApiClient.DEFAULT.query("user/profile", null, null);
    }

    /*
    signInByCaptcha
     */
    public static Maybe signInByCaptcha(String username, String value) {
        Map<String, Object> params = MapUtils.mapOf("account", username, "type", "phone", "captcha", value);
        return MainApiClient.DEFAULT.fetch("user/signInByCaptcha", params, null);
    }

    /*
   signInByNetease
    */
    public static Maybe signInByNetease(String appKey, String deployId, String token) {
        // The OAuth2 sign-ins share one endpoint and differ only in type and in the positional
        // params array.
        Map<String, Object> params = MapEntries4.mapOf("type", "netease", "params", new String[]{appKey, deployId, token});
        return MainApiClient.DEFAULT.fetch("user/signInByOAuth2", params, null);
    }

    /*
    signOut
     */
    public static Maybe signOut() {
        return MainApiClient.DEFAULT.fetch("user/signOut", null, null);
    }

    /*
    signIn
     */
    public static Maybe signIn(String username, String value, String type) {
        // The raw value never leaves this method; only its digest is sent under password.
        Map<String, Object> params = MapUtils.mapOf("account", username, "type", type, "password", HashUtil.digestLowerCase(value));
        return MainApiClient.DEFAULT.fetch("user/signIn", params, null);
    }

    /*
    resetPassword
     */
    public static Maybe resetPassword(String username, String value, String captcha) {
        Map<String, Object> params = MapEntries8.mapOf("account", username, "type", "phone", "password", HashUtil.digestLowerCase(value), "captcha", captcha);
        return MainApiClient.DEFAULT.fetch("user/resetPassword", params, null);
    }

    /*
   signUp
    */
    public static Maybe signUp(String username, String password, String credential) {
        Map<String, Object> params = MapEntries8.mapOf("account", username, "type", "phone", "password", HashUtil.digestLowerCase(password), "captcha", credential);
        return MainApiClient.DEFAULT.fetch("user/signUp", params, null);
    }

    /*
    requestCaptcha
     */
    public static Maybe requestCaptcha(String username, String type, int purpose) {
        // purpose is sent under index and type under scene.
        Map<String, Object> params = MapEntries8.mapOf("account", username, "type", "phone", "scene", type, "index", purpose);
        return MainApiClient.DEFAULT.fetch("user/requestCaptcha", params, null);
    }

    /*
    requestGrantCode
     */
    public static Maybe requestGrantCode() {
        Map<String, Object> params = MapEntries2.mapOf("type", "remoteAssist");
        return MainApiClient.DEFAULT.fetch("user/requestGrantCode", params, null);
    }

    /*
   signInByGrantCode
    */
    public static Maybe signInByGrantCode(String token) {
        // The token goes under param, singular, not in a params array as in the OAuth2 calls.
        Map<String, Object> params = MapEntries4.mapOf("type", "remoteAssist", "param", token);
        return MainApiClient.DEFAULT.fetch("user/signInByGrantCode", params, null);
    }

    /*
   unbindAccount
    */
    public static Maybe unbindAccount(String type) {
        Map<String, Object> params = MapEntries2.mapOf("type", type);
        return MainApiClient.DEFAULT.fetch("user/unbindAccount", params, null);
    }

    /*
   updateBoundOAuth2
    */
    public static Maybe updateBoundOAuth2(String channel, String type, String token) {
        // force is always sent as false.
        Map<String, Object> params = MapUtils.mapOf("type", channel, "force", false, "params", new String[]{type, token});
        return MainApiClient.DEFAULT.fetch("user/updateBoundOAuth2", params, null);
    }

    /*
    signInByQq
     */
    public static Maybe signInByQq(String deployId, String openId) {
        // Array order is deployId, then openId.
        Map<String, Object> params = MapEntries4.mapOf("type", "qq", "params", new String[]{deployId, openId});
        return MainApiClient.DEFAULT.fetch("user/signInByOAuth2", params, null);
    }

    /*
   signInByWechat
    */
    public static Maybe signInByWechat(String deployId, String openId) {
        Map<String, Object> params = MapEntries4.mapOf("type", "wechat", "params", new String[]{deployId, openId});
        return MainApiClient.DEFAULT.fetch("user/signInByOAuth2", params, null);
    }

    /*
    refreshToken
    */
    public static Maybe<JsonNode> refreshToken(String refreshToken) {
        Map<String, Object> parameters = MapEntries2.mapOf("refreshToken", refreshToken);
        return MainApiClient.DEFAULT.fetch("user/refreshToken", parameters, null);
    }

    /*
     queryAccountList
      */
    public static Maybe queryAccountList() {
        return MainApiClient.DEFAULT.query("user/accountList", null, null);
    }

    /*
     isAlipayInstalled
     */
    public static boolean isAlipayInstalled(Context context) {
        // Only checks whether some activity resolves a VIEW intent for this URI. Nothing is
        // launched.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /*
    isAlipayAvailable
     */
    public static boolean isAlipayAvailable(Context context) {
        // Short-circuits: LoginChannelChecker is consulted only when the intent check finds no
        // handler.
        return UserApi.isAlipayInstalled(context) || LoginChannelChecker.getInstance(context).isAvailable();
    }

}
