/*
 * Posts JSON maps to the reward center server and rewrites its errors. It works like the main API
 * client but reads a separate base URL resource and offers only query. The three shared instances
 * differ only in timeout. query passes the reply through handleErrors, which copies the response's
 * message field into an HttpException and posts an AuthFailureEvent on the EventBus for auth
 * failures. The error is then re-emitted.
 */
package app.util;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.utils.http.exception.HttpAuthFailureException;
import com.fenmedex.app.utils.http.exception.HttpException;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.functions.Function;

import app.account.MapUtils;
import app.event.AuthFailureEvent;
import app.http.HttpClient;

import java.util.Map;

/**
 * 奖励中心 API
 */
public class RewardApiClient {
    public static final RewardApiClient DEFAULT = new RewardApiClient(10000);
    public static final RewardApiClient SHORT_TIMEOUT = new RewardApiClient(3000);
    public static final RewardApiClient LONG_TIMEOUT = new RewardApiClient(60000);

    public final HttpClient client;


    public RewardApiClient(int requestTimeout) {
        this.client = new HttpClient(requestTimeout);
        // Read through a supplier, so the reward server URL and the current token are looked up
        // when HttpClient calls it.
        this.client.setBaseUrlSupplier(() -> App.getInstance().getString(R.string.reward_server_url));
        this.client.setHeadersSupplier(() -> MapUtils.mapOf(
                "Authorization", AuthStore.getInstance().getAppAccessToken(),
                "X-Flavor", "yyzl",
                "X-API-Version", "1"
        ));
    }


    public final <T> MaybeSource<T> handleErrors(Maybe<T> upstream) {
        return upstream.onErrorResumeNext((Function<Throwable, MaybeSource<T>>) e -> {
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                JsonNode rootNode = httpException.parseResponseJson();
                if (rootNode != null) {
                    String message = rootNode.path("message").asText();
                    httpException.withCustomMessage(message);
                }
            }

            // Checked after the message rewrite, so the event is built from the updated exception.
            if (e instanceof HttpAuthFailureException) {
                EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
            }

            return Maybe.error(e);
        });
    }


    @NonNull
    public Maybe<JsonNode> query(String path, Map<String, Object> jsonMap, Map<String, Object> header) {
        return client.postJsonMap(path, jsonMap, header).compose(this::handleErrors);
    }


}
