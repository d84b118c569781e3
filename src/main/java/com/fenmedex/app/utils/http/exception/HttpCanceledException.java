/*
 * HTTP error for a canceled request that may wrap its cause, described by the canceled string
 * resource through getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpCanceledException extends HttpException {
    public HttpCanceledException() {
    }

    public HttpCanceledException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_canceled);
    }

}
