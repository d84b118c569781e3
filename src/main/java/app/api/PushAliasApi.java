/*
 * Registers, refreshes, swaps and removes the push token alias for a push provider through
 * AppIdApiClient's query. Each method sends the provider name as provider with the token or
 * tokens. Only unbindAlias checks its input; the others pass whatever they receive.
 */
package app.api;

import com.fasterxml.jackson.databind.JsonNode;

import android.text.TextUtils;

import app.util.AppIdApiClient;

import io.reactivex.rxjava3.core.Maybe;

import app.account.MapUtils;

import java.util.Map;

public class PushAliasApi {

    /*
      bindAlias
     */

    public static Maybe<JsonNode> bindAlias(String subject, String token) {
        Map<String, Object> params = MapEntries4.mapOf("provider", subject, "pushToken", token);
        return AppIdApiClient.DEFAULT.query("pushclient/alias/bind", params, null);
    }
    /*
      keepAliveAlias
     */

    public static Maybe<JsonNode> keepAliveAlias(String subject, String token) {
        Map<String, Object> params = MapEntries4.mapOf("provider", subject, "pushToken", token);
        return AppIdApiClient.DEFAULT.query("pushclient/alias/keepAlive", params, null);
    }
    /*
    替换别名
     */

    public static Maybe<JsonNode> replaceAlias(String subject, String oldToken, String newToken) {
        // Both tokens are sent in one call so the alias can move from oldPushToken to pushToken
        // without a separate unbind and bind.
        Map<String, Object> params = MapUtils.mapOf("provider", subject, "oldPushToken", oldToken, "pushToken", newToken);
        return AppIdApiClient.DEFAULT.query("pushclient/alias/replace", params, null);
    }
    /*
    unbindAlias
     */

    public static Maybe<JsonNode> unbindAlias(String subject, String token) {
        // A null or empty token fails at once with Maybe.error, so no request is sent.
        if (TextUtils.isEmpty(token)) {
            return Maybe.error(new Exception("token is null"));
        }
        Map<String, Object> params = MapEntries4.mapOf("provider", subject, "pushToken", token);
        return AppIdApiClient.DEFAULT.query("pushclient/alias/unbind", params, null);
    }
}
