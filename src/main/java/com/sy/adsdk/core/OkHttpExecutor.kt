/*
 * Runs an HttpRequest synchronously through OkHttp and wraps the outcome in an AdPair of a flag
 * and an HttpResponse. execute2 builds the OkHttp request from the request's headers, URL and
 * method, using buildRequestBody and buildBody for POST and PUT bodies. It then picks a client by
 * the monitorClient and noKeepConnection flags and reads the body as text, unzipping gzip on
 * successful responses. Any Throwable becomes an error response through buildErrorResponse, which
 * reads the requestStartTime and requestBuilt fields that execute2 sets, so these fields carry
 * state between the two methods within one call.
 */
package com.sy.adsdk.core

import android.os.SystemClock
import android.text.TextUtils
import com.sy.adsdk.api.ad.AdPair
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class OkHttpExecutor() {
    /**
     * Set from the monotonic elapsedRealtime clock at the start of execute2; both success and
     * error responses report it as the start time.
     */
    var requestStartTime: Long = 0

    // 是否使用监控client
    var monitorClient: Boolean = false

    // 使用共享client的副本，并按请求设置超时
    var noKeepConnection: Boolean = false

    // 已经build了okhttp request
    var requestBuilt = false

    /**
     * The first element is true whenever a response arrives, even for non-2xx codes, so HTTP
     * failures show only in the status code. Methods other than POST, PUT and GET, or a null body,
     * leave the builder at OkHttp's default GET.
     */
    fun execute2(req: HttpRequest): AdPair<Boolean, HttpResponse> {
        var request: Request? = null
        try {
            requestStartTime = SystemClock.elapsedRealtime()
            val requestBuilder: Request.Builder = Request.Builder()
            val headersBuilder: okhttp3.Headers.Builder = okhttp3.Headers.Builder()
            val requestHeaders = req.headers
            for ((headerName, headerValue) in requestHeaders) {
                // add appends rather than replaces; OkHttp checks names and values here and throws
                // on illegal characters, which the catch below turns into an error response.
                headersBuilder.add(headerName, headerValue)
            }
            requestBuilder.headers(headersBuilder.build())
            requestBuilder.url(req.url())
            val method = req.method
            if (TextUtils.equals(method, "POST")) {
                val body = this.buildRequestBody(req)
                if (body != null) {
                    requestBuilder.post(body)
                }
            } else if (TextUtils.equals(method, "PUT")) {
                val body = this.buildRequestBody(req)
                if (body != null) {
                    requestBuilder.put(body)
                }
            } else if (TextUtils.equals(method, "GET")) {
                requestBuilder.get()
            }
            request = requestBuilder.build()
            // A failure after this point makes buildErrorResponse report true as the first
            // element.
            this.requestBuilt = true
        } catch (t: Throwable) {
            return this.buildErrorResponse(req, t)
        }
        // Declared outside the try so the finally block can close whatever was opened, even after
        // a failure midway through reading.
        var input: InputStream? = null
        var `is`: InputStreamReader? = null
        var reader: BufferedReader? = null
        var response: Response? = null
        try {
            var client: OkHttpClient
            val connectTimeout = req.connectTimeout()
            val readTimeout = req.readTimeout()
            if (monitorClient) {
                // 监控client
                client = HttpClients.createMonitorClient(connectTimeout, readTimeout)
            } else if (noKeepConnection) {
                // 基于共享client，使用本次请求的超时
                client = HttpClients.sharedClient
                    .newBuilder()
                    .connectTimeout(connectTimeout.toLong(), TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
                    .writeTimeout(readTimeout.toLong(), TimeUnit.MILLISECONDS)
                    .build()
            } else {
                // use shared client
                client = HttpClients.sharedClient
            }
            if (Logger2.isEnabled) {
                Logger2.logMessage(
                    "okreq use monitor client=" + monitorClient + "，nokc="
                            + noKeepConnection + ", connectTimeout=" + connectTimeout + ", readTimeout=" + readTimeout
                            + "， final client ctimeout=" + client.connectTimeoutMillis + ", rtimeout="
                            + client.readTimeoutMillis + ", wtimeout=" + client.writeTimeoutMillis
                )
            }
            // Blocks the calling thread; network errors and timeouts throw here and end in
            // buildErrorResponse.
            response = client.newCall(request!!).execute()
            val responseTime = SystemClock.elapsedRealtime()
            val statusCode = response.code
            val body = response.body
            // Listener errors are logged and swallowed so a faulty callback cannot fail the
            // request; contentLength is -1 when the length is unknown.
            try {
                val listener = req.listener
                if (listener != null) {
                    listener.onResponse(statusCode, if (body == null) 0 else body.contentLength())
                }
            } catch (t: Throwable) {
                Logger2.logException(t)
            }
            if (body == null) {
                return AdPair<Boolean, HttpResponse>(
                    true,
                    HttpResponse(
                        statusCode, "", null, null, false, requestStartTime,
                        responseTime
                    )
                )
            }
            // Header lookup is case-insensitive in OkHttp; a missing header becomes empty so the
            // checks below never see null.
            var contentEncoding = response.header("content-encoding")
            if (contentEncoding == null) {
                contentEncoding = ""
            }
            // Only the exact value "gzip" triggers unzipping; any other encoding is read without
            // decoding.
            var inputStream = body.byteStream()
            if ("gzip" == contentEncoding && response.isSuccessful) {
                // 仅在成功响应时解压gzip
                inputStream = GZIPInputStream(inputStream)
            }
            input = inputStream
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            `is` = InputStreamReader(input)
            reader = BufferedReader(`is`)
            // Reads the whole body into memory; the finally block closes the reader.
            val content = reader.readText()
            if (Logger2.isEnabled) {
                // print log
                Logger2.logIfEnabled(
                    "OkHttpRequest", "<-- " + statusCode + " " + req.url()
                            + " (" + (responseTime - requestStartTime) + "ms)"
                )
                if (TextUtils.isEmpty(contentEncoding)) {
                    Logger2.logIfEnabled("OkHttpRequest", "response data no compression")
                } else {
                    Logger2.logIfEnabled("OkHttpRequest", "response data use $contentEncoding compression")
                }
                Logger2.logIfEnabled("OkHttpRequest", content)
                // The byte count is recomputed from the decoded string as UTF-8, so it gives the
                // decompressed size, not the size on the wire.
                Logger2.logIfEnabled(
                    "OkHttpRequest", "<-- END HTTP (" +
                            content.toByteArray(charset("utf-8")).size + "-byte body)"
                )
            }
            // The response is marked secured only when X-Ads-Enc is exactly "1"; the content is
            // returned unchanged.
            val responseSecurity = TextUtils.equals(response.header("X-Ads-Enc"), "1")
            return AdPair<Boolean, HttpResponse>(
                true,
                HttpResponse(
                    statusCode, content, null, null, responseSecurity,
                    requestStartTime, responseTime
                )
            )
        } catch (t: Throwable) {
            return this.buildErrorResponse(req, t)
        } finally {
            // Each close goes through StreamCloser, so one failing close does not skip the rest;
            // closing the Response releases its connection.
            closer.close(input)
            closer.close(`is`)
            closer.close(reader)
            closer.close(response)
        }
    }

    /**
     * Linkage and initializer errors return false and switch off client reuse. Any other Throwable
     * returns requestBuilt, so a timeout after building gives true with status 0 and the exception
     * attached.
     */
    fun buildErrorResponse(req: HttpRequest, t: Throwable): AdPair<Boolean, HttpResponse> {
        val time = SystemClock.elapsedRealtime()
        if (t is NoSuchMethodException || t is NoSuchMethodError || t is NoClassDefFoundError
            || t is NoSuchFieldError || t is ExceptionInInitializerError
        ) {
            // 类链接或初始化错误，停用共享client
            HttpClients.reuseEnabled = false
            if (Logger2.isEnabled) {
                Logger2.logException(t)
            }
            return AdPair<Boolean, HttpResponse>(
                false,
                HttpResponse(0, "", t, null, false, requestStartTime, time)
            )
        }
        // 打印日志
        if (Logger2.isEnabled) {
            val now = SystemClock.elapsedRealtime()
            Logger2.logIfEnabled(
                "OkHttpRequest",
                "<-- 请求失败 " + req.url() + " (" + (now - requestStartTime) + "ms)"
            )
            Logger2.logIfEnabled("OkHttpRequest", t.stackTraceToString())
            Logger2.logIfEnabled("OkHttpRequest", "<-- END HTTP (0-byte body)")
        }
        return AdPair<Boolean, HttpResponse>(
            requestBuilt,
            HttpResponse(0, "", t, null, false, requestStartTime, time)
        )
    }

    /**
     * The content type comes from contentType, else from the Content-Type header. A raw body takes
     * precedence over params.
     */
    @Throws(IOException::class)
    fun buildRequestBody(request: HttpRequest): RequestBody? {
        var contentType = request.contentType
        if (TextUtils.isEmpty(contentType)) {
            contentType = request.headers["Content-Type"]
        }
        if (Logger2.isEnabled) {
            Logger2.logIfEnabled("OkHttpRequest", "contentType=$contentType")
        }
        val body = request.body
        if (body != null) {
            // toMediaTypeOrNull returns null for a value such as "json" that is not in
            // type/subtype form, so the body is then sent with no content type.
            return this.buildBody(contentType?.toMediaTypeOrNull(), body, request.gzip)
        }
        val parameters = request.params
        // Only the literal value "json" selects JSON; "application/json" with no raw body goes to
        // form encoding.
        if (TextUtils.equals(contentType, "json")) {
            val json = "application/json; charset=utf-8".toMediaTypeOrNull()
            val jsonObject = JSONObject(parameters)
            return this.buildBody(json, jsonObject.toString(), request.gzip)
        }
        // Keys and values are URL-encoded as UTF-8 and joined with &; for example, {a=1, b=x y}
        // becomes a=1&b=x+y.
        val urlEncoded = parameters.entries
            .asSequence()
            .map { (key, value) ->
                java.net.URLEncoder.encode(key, "UTF-8") + "=" +
                        java.net.URLEncoder.encode(value.toString(), "UTF-8")
            }
            .joinToString("&")
        return this.buildBody(
            "application/x-www-form-urlencoded".toMediaTypeOrNull(), urlEncoded,
            request.gzip
        )
    }

    /**
     * With gzip, the UTF-8 bytes are compressed in memory before the body is built.
     */
    @Throws(IOException::class)
    fun buildBody(mediaType: MediaType?, httpBody: String, gzip: Boolean): RequestBody {
        if (gzip) {
            ByteArrayOutputStream().use { bos ->
                GZIPOutputStream(bos).use { stream -> stream.write(httpBody.toByteArray(charset("utf-8"))) }
                return bos.toByteArray().toRequestBody(mediaType)
            }
        }
        return httpBody.toRequestBody(mediaType)
    }

    /**
     * Closes quietly: null is ignored, and failures on close are logged, not thrown.
     */
    class StreamCloser {
        fun close(closeable: Closeable?) {
            if (closeable == null) {
                return
            }
            try {
                closeable.close()
            } catch (ignored: Throwable) {
                Logger2.logException(ignored)
            }
        }
    }

    companion object {
        /**
         * JvmField exposes closer to Java callers as a static field.
         */
        @JvmField
        val closer: StreamCloser = StreamCloser()
    }
}
