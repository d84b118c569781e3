/*
 * HTTP error for a timed-out request that may wrap its cause, described by the timeout string
 * resource through getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpTimeoutException extends HttpException {

    public HttpTimeoutException() {
    }

    public HttpTimeoutException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_timeout);
    }

}
