/*
 * HTTP error for a missing connection that may wrap its cause, described by the no-connection
 * string resource through getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpNoConnectionException extends HttpException {
    public HttpNoConnectionException() {
    }

    public HttpNoConnectionException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_no_connection);
    }

}
