/*
 * Base HTTP error carrying a status code, a raw response body and an optional custom message,
 * which are set through the chaining with-methods after construction. getMessage prefers the
 * custom message and otherwise falls back to getDescription, which subclasses override with
 * resource text. The body is parsed on demand with one Jackson mapper shared by all instances.
 */
package com.fenmedex.app.utils.http.exception;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmedex.app.exception.AppException;

import java.text.MessageFormat;

public class HttpException extends AppException {

    public static final ObjectMapper objectMapper = new ObjectMapper();

    public int statusCode;
    public String responseBody;
    public String customMessage;

    public String getResponseBody() {
        return responseBody;
    }

    public String getDescription() {
        // With the default statusCode of 0 this yields "HTTP 0 error", and 404 gives "HTTP 404
        // error".
        return MessageFormat.format("HTTP {0} error", statusCode);
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JsonNode parseResponseJson() {

        if (responseBody == null) {
            return null;
        }

        // Malformed JSON yields null rather than an exception, just as a missing body does.
        try {
            return objectMapper.readTree(responseBody);
        } catch (JsonProcessingException ignore) {
            return null;
        }
    }

    public Throwable getRootCause() {
        // Follows getCause to the end of the chain, so with no cause it returns this exception
        // itself.
        Throwable current = this;
        while (current.getCause() != null) {
            current = current.getCause();
        }
        return current;
    }

    @Override
    public String getMessage() {
        if (!TextUtils.isEmpty(customMessage)) {
            return customMessage;
        }
        return getDescription();
    }

    public HttpException withResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    public HttpException withStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public HttpException withCustomMessage(String customMessage) {
        this.customMessage = customMessage;
        return this;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(String detailMessage) {
        super(detailMessage);
        // Storing the text here makes getMessage return it instead of the subclass description.
        customMessage = detailMessage;
    }

    public HttpException() {
    }

}
