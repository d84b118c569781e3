/*
 * Talks to the main business server through an HttpClient whose base URL and headers (token,
 * flavor, API version) come from suppliers. The JSON calls pass through handleErrors: query sends
 * a GET with parameters, submit POSTs a JsonNode and fetch POSTs a map. handleErrors rewrites
 * server error messages and announces auth failures on the EventBus. The two upload methods return
 * the client's progress streams directly, so their errors skip that handling. The three static
 * instances differ only in the timeout passed to HttpClient.
 */
package app.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.utils.http.exception.HttpAuthFailureException;
import com.fenmedex.app.utils.http.exception.HttpException;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

import app.account.MapUtils;
import app.event.AuthFailureEvent;
import app.http.HttpClient;
import app.http.ValueProgress;

import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;

/**
 * 业务 API 主服务器
 */
public class MainApiClient {
    public static final MainApiClient DEFAULT = new MainApiClient(10000);
    public static final MainApiClient SHORT_TIMEOUT = new MainApiClient(3000);
    public static final MainApiClient LONG_TIMEOUT = new MainApiClient(60000);

    public final HttpClient client;


    public MainApiClient(int requestTimeout) {
        this.client = new HttpClient(requestTimeout);
        // Suppliers let the server URL and the current access token be read when HttpClient calls
        // them, not fixed when the static instances are built.
        this.client.setBaseUrlSupplier(() -> App.getInstance().getString(R.string.server_url));
        this.client.setHeadersSupplier(() -> MapUtils.mapOf(
                "Authorization", AuthStore.getInstance().getAppAccessToken(),
                "X-Flavor", "yyzl",
                "X-API-Version", "1"
        ));
    }


    public final <T> MaybeSource<T> handleErrors(Maybe<T> upstream) {
        // The message rewrite runs before the auth check, so the AuthFailureEvent is built from
        // the exception after its custom message was set. In both cases the original exception is
        // re-emitted to the subscriber.
        return upstream.onErrorResumeNext((Function<Throwable, MaybeSource<T>>) e -> {
            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;
                JsonNode rootNode = httpException.parseResponseJson();
                if (rootNode != null) {
                    // path returns a missing node instead of null when the field is absent, so
                    // this read needs no null check.
                    String message = rootNode.path("message").asText();
                    httpException.withCustomMessage(message);
                }
            }

            if (e instanceof HttpAuthFailureException) {
                EventBus.getInstance().post(new AuthFailureEvent(e.getLocalizedMessage()));
            }

            return Maybe.error(e);
        });
    }


    @NonNull
    public Maybe<JsonNode> query(String path, Map<String, Object> param, Map<String, Object> header) {
        return client.getJson(path, param, header).compose(this::handleErrors);
    }


    @NonNull
    public Maybe<JsonNode> submit(String path, JsonNode jsonNode, Map<String, Object> header) {
        return client.postJson(path, jsonNode, header).compose(this::handleErrors);
    }


    @NonNull
    public Maybe<JsonNode> fetch(String path, Map<String, Object> jsonMap, Map<String, Object> header) {
        return client.postJsonMap(path, jsonMap, header).compose(this::handleErrors);
    }


    @NonNull
    public Observable<ValueProgress<String>> uploadImage(String path, String file, Bitmap bitmap, Map<String, Object> param, Map<String, Object> header) {
        return client.uploadBitmap(path, file, bitmap, param, header);
    }


    @NonNull
    public Observable<ValueProgress<String>> uploadStream(String path, String file, MediaType mediaType, InputStream inputStream, Map<String, Object> param, Map<String, Object> header) {
        return client.uploadStream(path, file, mediaType, inputStream, param, header);
    }


}
