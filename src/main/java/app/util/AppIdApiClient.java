/*
 * Sends authenticated POST requests to the AppId API and reshapes its HTTP errors. The base URL
 * and headers come from suppliers given to an HttpClient. Callers pick one of the three shared
 * instances, which differ only in the timeout passed to HttpClient, and call query. query pipes
 * the client's reply through handleErrors before anyone subscribes.
 */
package app.util;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.utils.http.exception.HttpException;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.functions.Function;

import java.util.Map;

import app.api.MapEntries4;
import app.http.HttpClient;

/**
 * 专供于 AppId Api 认证使用
 */
public class AppIdApiClient {

    public static final AppIdApiClient DEFAULT = new AppIdApiClient(10000);
    public static final AppIdApiClient SHORT_TIMEOUT = new AppIdApiClient(3000);
    public static final AppIdApiClient LONG_TIMEOUT = new AppIdApiClient(60000);

    public final HttpClient client;


    public AppIdApiClient(int requestTimeout) {
        this.client = new HttpClient(requestTimeout);
        // Base URL and token are given as suppliers rather than values, so they are read from the
        // app resources and AuthStore whenever HttpClient asks for them, not fixed when the static
        // instances are built.
        this.client.setBaseUrlSupplier(() -> App.getInstance().getString(R.string.server_url));
        this.client.setHeadersSupplier(() -> MapEntries4.mapOf(
                "Authorization", AuthStore.getInstance().getAppAccessToken(),
                "X-App-Id", "yyzl"
        ));
    }


    public final <T> MaybeSource<T> handleErrors(Maybe<T> upstream) {
        // The error is never swallowed. An HttpException whose body parses as JSON gets the
        // top-level message field as its message, and the same exception is then re-emitted.
        return upstream.onErrorResumeNext((Function<Throwable, MaybeSource<T>>) e -> {
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                JsonNode rootNode = httpException.parseResponseJson();
                if (rootNode != null) {
                    String message = rootNode.path("message").asText();
                    httpException.withCustomMessage(message);
                }
            }
            return Maybe.error(e);
        });
    }


    @NonNull
    public Maybe<JsonNode> query(String path, Map<String, Object> jsonMap, Map<String, Object> header) {
        return client.postJsonMap(path, jsonMap, header).compose(this::handleErrors);
    }


}
