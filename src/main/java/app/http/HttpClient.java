/*
 * Wraps one OkHttp client in RxJava calls for JSON GET and POST, file download and multipart
 * upload with progress. Every request is built by newRequestBuilder, which resolves the path
 * against baseUrlSupplier and adds query parameters and per-call headers. It is then run by
 * executeRequest, which executes the call blocking inside a Maybe, turns non-2xx statuses into
 * HttpException subclasses via checkResponse and maps network failures via wrapErrors. Bodies must
 * be read synchronously downstream, before any thread switch, because the response is closed once
 * executeCall returns. getJson, postJson, download and upload subscribe on the IO scheduler and
 * deliver on the Android main thread; download and upload also merge a per-call PublishSubject fed
 * by the progress listeners with the final result.
 */
package app.http;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.util.Supplier;

import com.alibaba.sdk.android.networkmonitor.NetworkEventListener;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmedex.app.utils.http.exception.HttpAuthFailureException;
import com.fenmedex.app.utils.http.exception.HttpBadGatewayException;
import com.fenmedex.app.utils.http.exception.HttpBadRequestException;
import com.fenmedex.app.utils.http.exception.HttpCanceledException;
import com.fenmedex.app.utils.http.exception.HttpException;
import com.fenmedex.app.utils.http.exception.HttpForbiddenException;
import com.fenmedex.app.utils.http.exception.HttpNetworkErrorException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;
import com.fenmedex.app.utils.http.exception.HttpNotFoundException;
import com.fenmedex.app.utils.http.exception.HttpParseException;
import com.fenmedex.app.utils.http.exception.HttpSSLException;
import com.fenmedex.app.utils.http.exception.HttpServerException;
import com.fenmedex.app.utils.http.exception.HttpServiceUnavailableException;
import com.fenmedex.app.utils.http.exception.HttpTimeoutException;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.MaybeEmitter;
import io.reactivex.rxjava3.core.MaybeSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import network.NetInterceptors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class HttpClient {

    /**
     * Shared Jackson mapper, used both to read response trees in parseJson and to turn maps into
     * trees in postJsonMap.
     */
    public final static ObjectMapper mapper = new ObjectMapper();
    public final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    public final static MediaType pngMediaType = MediaType.parse("image/png");


    /**
     * Built once in the constructor; every request from this instance goes through it, so its
     * interceptors, cookie jar and call timeout apply to all calls.
     */
    public final OkHttpClient client;


    /**
     * Read by addHeaders on every request; it must return a Map whose values are Strings, or the
     * cast there fails. The default empty map adds no headers.
     */
    public Supplier headersSupplier = HashMap::new;
    // A null base url makes request paths be parsed as absolute urls
    public Supplier baseUrlSupplier = () -> null;

    /**
     * Application interceptors run in the order they are added, so the token and user agent
     * interceptors see the request before addHeaders adds the supplier's headers, and
     * NetInterceptors.interceptor sees it last. timeoutMs bounds the whole call, from connecting
     * through reading the response body.
     */
    public HttpClient(long timeoutMs){
        OkHttpClient.Builder builder= new OkHttpClient.Builder()
                .cookieJar(new EventParams())
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new UserAgentInterceptor())
                .addInterceptor(this::addHeaders)
                .eventListener(NetworkEventListener.INSTANCE);
        builder.addInterceptor(NetInterceptors.interceptor);
        client = builder.build();
    }

    /**
     * Converts low-level failures into HttpException subclasses, while existing HttpExceptions
     * pass through unchanged. SocketTimeoutException is tested before the general
     * InterruptedIOException case because it is a subclass of it.
     */
    public final MaybeSource wrapErrors(Maybe maybe) {

        return maybe.onErrorResumeNext((Function<Throwable, MaybeSource>) (err) -> {
            if (err instanceof HttpException) {
                return Maybe.error(err);
            }
            if (err instanceof SocketTimeoutException) {
                return Maybe.error(new HttpTimeoutException(err));
            }
            if (err instanceof UnknownHostException) {
                return Maybe.error(new HttpNetworkErrorException(err));
            }
            if (err instanceof ConnectException) {
                return Maybe.error(new HttpNoConnectionException(err));
            }
            // An InterruptedIOException counts as a timeout only when its message is exactly
            // timeout, which is how the OkHttp call timeout surfaces. An IOException counts as
            // cancellation only when its message is exactly Canceled, as thrown by a cancelled
            // OkHttp call.
            if (err instanceof InterruptedIOException && "timeout".equals(err.getMessage())) {
                return Maybe.error(new HttpTimeoutException(err));
            }
            if (err instanceof IOException && "Canceled".equals(err.getMessage())) {
                return Maybe.error(new HttpCanceledException(err));
            }
            if (err instanceof SSLException) {
                return Maybe.error(new HttpSSLException(err));
            }
            // Any other error without a message is rewrapped with its toString text, so a bare
            // NullPointerException becomes an HttpException whose message is its class name.
            // Errors that have a message are passed on as they are.
            if (TextUtils.isEmpty(err.getLocalizedMessage())) {
                return Maybe.error(new HttpException(err.toString()));
            }
            return Maybe.error(err);
        });
    }

    /**
     * Resolves path against baseUrl the way a link is resolved against a page: with base path
     * /api/, path users gives /api/users, while path /users replaces the base path. If baseUrl is
     * null or unparseable, or resolve returns null, path itself must be an absolute url.
     */
    public final HttpUrl buildUrl(String baseUrl, String path, Map<String, Object> params) throws HttpException {
        HttpUrl httpUrl = Optional.ofNullable(baseUrl)
                .map(HttpUrl::parse)
                .map(it -> it.resolve(path))
                .orElseGet(() -> HttpUrl.parse(path));

        // Both resolve and the fallback parse return null for text that is not a valid url, so a
        // bad path ends here as an HttpException.
        if (httpUrl == null) {
            throw new HttpException("Url错误");
        }

        HttpUrl.Builder builder = httpUrl.newBuilder();

        // Parameters are appended, so names already in the path's query remain and the same name
        // can appear twice. Each value is sent as its toString text, so an Integer 5 becomes 5.
        if (params != null) {
            params.forEach((key, value) -> builder.addQueryParameter(key, value.toString()));
        }

        return builder.build();
    }

    /**
     * Returns 2xx responses untouched so the caller can still read the body. For any other status
     * the body is read into text, which consumes and closes it, and attached to the thrown
     * exception. A 404 carries no body, and statuses without their own case, such as 500, become
     * HttpServerException with the code. If the body is missing or unreadable, parseString's
     * HttpParseException is thrown instead.
     */
    public final Response checkResponse(Response response) throws HttpException {

        if (response.isSuccessful()) {
            return response;
        }

        String msg = parseString(response);

        if (response.code() == 400) {
            throw new HttpBadRequestException().withResponseBody(msg);
        }

        if (response.code() == 401) {
            throw new HttpAuthFailureException().withResponseBody(msg);
        }

        if (response.code() == 403) {
            throw new HttpForbiddenException().withResponseBody(msg);
        }

        if (response.code() == 404) {
            throw new HttpNotFoundException();
        }

        if (response.code() == 502) {
            throw new HttpBadGatewayException().withResponseBody(msg);
        }

        if (response.code() == 503) {
            throw new HttpServiceUnavailableException().withResponseBody(msg);
        }

        throw new HttpServerException().withStatusCode(response.code()).withResponseBody(msg);
    }

    /**
     * Per-call headers are set with header, which replaces an earlier value of the same name.
     * addHeaders later appends the supplier's headers, so a name given in both places is sent
     * twice. Header values must be Strings.
     */
    public final Request.Builder newRequestBuilder(String url, Map<String, Object> params, Map<String, Object> headers) throws HttpException {

        HttpUrl httpUrl = buildUrl((String) baseUrlSupplier.get(), url, params);
        Request.Builder requestBuilder = new Request.Builder().url(httpUrl);

        if (headers != null) {
            headers.forEach((key, value) -> requestBuilder.header(key, (String) value));
        }
        return requestBuilder;
    }

    /**
     * Building the request inside fromSupplier defers it until subscription, so a bad url arrives
     * as onError rather than being thrown to the caller. That error is not remapped, because
     * wrapErrors applies only inside executeRequest.
     */
    public final Maybe<Response> get2(String url, Map<String, Object> params, Map<String, Object> headers) {

        return Maybe.fromSupplier(() -> buildGetRequest(url, params, headers))
                .flatMap(this::executeRequest);
    }

    public void setBaseUrlSupplier(Supplier baseUrlSupplier) {
        this.baseUrlSupplier=baseUrlSupplier;
    }

    public void setHeadersSupplier(Supplier headersSupplier) {
        this.headersSupplier = headersSupplier;
    }

    /**
     * Asks headersSupplier for a fresh map on every request, so a changed supplier takes effect on
     * the next call without rebuilding the client.
     */
    public final Response addHeaders(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
                ((Map<String, Object>)headersSupplier.get())
                .forEach((key, value) -> builder.addHeader(key, (String) value));

        return chain.proceed(builder.build());
    }

    public final Request buildGetRequest(String url, Map<String, Object> params, Map<String, Object> headers) throws HttpException {
        return this.newRequestBuilder(url, params, headers)
                .get()
                .build();
    }

    /**
     * Reading the returned body reports progress into subject through a DownloadProgressListener;
     * a response without a body fails here with NullPointerException.
     */
    public final ResponseBody wrapProgressBody(Response response, PublishSubject subject) {
        return ProgressHelper.withProgress(
                Objects.requireNonNull(response.body()),
                new DownloadProgressListener(this, subject));
    }

    /**
     * Emits Pair(progress, file): one pair for each progress value and one more when the save
     * finishes. subject is listed first, so combineLatest subscribes to it before ms starts the
     * request. Nothing is emitted until the first progress value.
     */
    public Observable download(String url, File file) {

        PublishSubject subject = PublishSubject.create();

        // saveBody runs synchronously in this chain before any thread switch, so it reads the body
        // while executeCall still has the response open.
        Maybe ms = get2(url, null, null)
                .flatMap(it -> saveBody(subject, file, it))
                .compose(this::applyMaybeSchedulers);

        // Pairs each progress value with the file; the file is emitted up front so progress is not held back
        return Observable.combineLatest(
                subject,
                ms.toObservable().startWithItem(file),
                Pair::create
        ).compose(this::applyObservableSchedulers);
    }

    /**
     * Okio.sink opens the file from the start, so an existing file is overwritten, not appended
     * to. readAll pulls the whole progress-wrapped body through, which drives the listener, and
     * the try block closes both ends before the file is emitted.
     */
    public final MaybeSource saveBody(PublishSubject subject, File file, Response response) {
        return Maybe.fromCallable(() -> wrapProgressBody(response, subject))
                .map(body -> {
                    try (BufferedSource source = body.source();
                         BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        source.readAll(sink);
                        sink.flush();
                    }
                    return file;
                });
    }

    public final Maybe<Response> postRequest(String url, RequestBody requestBody, Map<String, Object> headers) {
        return Maybe.fromSupplier(() -> buildPostRequest(url, headers, requestBody))
                .flatMap(this::executeRequest);
    }

    /**
     * Same as postRequest, with the headers and body arguments in the other order.
     */
    public final MaybeSource post2(String url, Map<String, Object> headers, RequestBody requestBody) {
        return postRequest(url, requestBody, headers);
    }

    public Maybe getJson(String url, Map<String, Object> params, Map<String, Object> headers) {

        return get2(url, params, headers)
                .map(this::parseJson)
                .compose(this::applyMaybeSchedulers);
    }

    /**
     * A null body is sent as an empty string with the JSON content type, not as a request without
     * a body. The response must itself be JSON, or parseJson fails with HttpParseException.
     */
    public Maybe postJson(String url, JsonNode body, Map<String, Object> headers) {

        RequestBody requestBody = RequestBody.create(Optional.ofNullable(body)
                .map(JsonNode::toString)
                .orElse(""), jsonMediaType);

        return postRequest(url, requestBody, headers)
                .map(this::parseJson)
                .compose(this::applyMaybeSchedulers);
    }

    public Maybe postJsonMap(String url, Map<String, Object> body, Map<String, Object> headers) {
        // The shared mapper converts the map into a JsonNode tree. A null map is passed on as
        // null, so it ends up as an empty body.
        return postJson(url, body == null ? null : mapper.valueToTree(body), headers);
    }

    /**
     * POST requests never get query parameters; form or JSON data goes in requestBody.
     */
    public final Request buildPostRequest(String url, Map<String, Object> headers, RequestBody requestBody) throws HttpException {
        return this.newRequestBuilder(url, null, headers)
                .post(requestBody)
                .build();
    }

    /**
     * Reads the whole body as a JSON tree and closes it. A missing body, a missing node and any
     * read or syntax error all become HttpParseException, and the original cause is dropped.
     */
    public final JsonNode parseJson(Response response) throws HttpParseException {
        try (ResponseBody body = response.body()) {
            if (body == null) {
                throw new HttpParseException();
            }
            JsonNode jsonNode = mapper.readTree(body.byteStream());

            if (jsonNode.isMissingNode()) {
                throw new HttpParseException();
            }
            return jsonNode;
        } catch (IOException e) {
            throw new HttpParseException();
        }
    }

    /**
     * body.string() reads everything into memory and decodes it with the charset from the content
     * type, or UTF-8 if none is given; the body is closed afterwards.
     */
    public final String parseString(Response response) throws HttpParseException {
        try (ResponseBody body = response.body()) {
            if (body == null) {
                throw new HttpParseException();
            }
            return body.string();
        } catch (IOException e) {
            throw new HttpParseException();
        }
    }

    /**
     * executeCall blocks the subscribing thread until the response arrives, which is why the
     * public wrappers subscribe on the IO scheduler. checkResponse runs before wrapErrors, so its
     * status exceptions pass through wrapErrors unchanged.
     */
    public final Maybe<Response> executeRequest(Request request) {

        return Maybe.<Response>create((emitter) -> executeCall(request, emitter))
                .map(this::checkResponse)
                .compose(this::wrapErrors);
    }

    /**
     * Disposing the Maybe cancels the call, which makes execute throw. tryOnError then drops that
     * error instead of reporting it as undeliverable. The response is closed when the try block
     * exits after onSuccess returns, so any work that reads the body must run synchronously inside
     * onSuccess.
     */
    public final void executeCall(Request request, MaybeEmitter emitter) {

        Call call = client.newCall(request);
        emitter.setCancellable(call::cancel);

        try (Response response = call.execute()) {
            emitter.onSuccess(response);
        } catch (Exception e) {
            emitter.tryOnError(e);
        }
    }


    /**
     * Its fileName argument is used as the form field name; the part's own file name is always
     * tmp.png, with the image/png type.
     */
    public final ObservableSource uploadPng(String url, String fileName, Map<String, Object> formParams, Map<String, Object> headers, byte[] body) {
        return upload(url, fileName, "tmp.png", RequestBody.create(body,pngMediaType), formParams, headers);
    }

    /**
     * Compression runs on the thread that subscribes, since only the inner upload switches
     * schedulers. The bitmap is recycled afterwards, so the caller must not reuse it. PNG is
     * lossless, so the quality value of 100 has no effect.
     */
    public Observable uploadBitmap(String url,String imageParamName, Bitmap bitmap, Map<String, Object> formData, Map headers) {
        return Maybe.fromCallable(
                () -> {
                    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                        bitmap.recycle();
                        return output.toByteArray();
                    }
                })
                .flatMapObservable(bytes -> uploadPng(url, imageParamName,  formData, headers,bytes));
    }

    /**
     * Emits ValueProgress items pairing the latest upload progress with a value that is an empty
     * string until the server replies and then the response text. The multipart body and its
     * listener are built inside fromCallable, so each subscription sends a fresh request that
     * reports into this call's subject.
     */
    public Observable upload(String url,String fileFormName,String fileName,RequestBody imgBody, Map<String, Object> formParams, Map<String, Object> headers) {
        PublishSubject<Float> subject = PublishSubject.create();
        Maybe<String> ms = Maybe.fromCallable(
                () -> buildMultipartBody(formParams, fileFormName,fileName, imgBody, subject))
                .flatMap(it ->
                        postRequest(url, it, headers)
                )
                .map(this::parseString)
                .compose(this::applyMaybeSchedulers);
        return Observable.combineLatest(
                        ms.toObservable().startWithItem(""),
                        subject,
                        ValueProgress::of
                )
                .compose(this::applyObservableSchedulers);
    }

    /**
     * Form values are cast to String, so each must be a String; a null map adds no fields. The
     * file part comes after the form fields, and ProgressHelper wraps the finished body so that
     * OkHttp writing it drives the UploadProgressListener.
     */
    public final RequestBody buildMultipartBody(Map<String, Object> formParams, String fileFormName, String filename, RequestBody imgBody, PublishSubject subject) {

        MultipartBody.Builder multiPartBuilder = new MultipartBody.Builder();
        multiPartBuilder.setType(MultipartBody.FORM);

        Optional.ofNullable(formParams)
                .ifPresent(it -> it.forEach((key, value) -> multiPartBuilder.addFormDataPart(key, (String) value)));
        multiPartBuilder.addPart(MultipartBody.Part.createFormData(fileFormName, filename, imgBody));

        return ProgressHelper.withProgress(multiPartBuilder.build(), new UploadProgressListener(this, subject));
    }

    /**
     * The stream is read while the request is sent and closed afterwards, so it serves one request
     * only, and its length is reported as unknown. The part's file name is always tmp.
     */
    public Observable uploadStream(String url,String fileFormName, MediaType contentType,InputStream input, Map<String, Object> formParams, Map headers) {
        return upload(url, fileFormName, "tmp", InputStreamRequestBody.of(contentType, input),
                formParams,  headers);
    }

    /**
     * Upstream work, including the blocking call, runs on the IO scheduler; results and errors
     * arrive on the Android main thread.
     */
    public final MaybeSource applyMaybeSchedulers(Maybe tMaybe) {

        return tMaybe.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final ObservableSource applyObservableSchedulers(Observable tObservable) {

        return tObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
