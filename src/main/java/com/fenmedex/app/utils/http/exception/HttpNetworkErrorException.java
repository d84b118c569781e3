/*
 * HTTP error for a network failure that may wrap its cause, described by the network-error string
 * resource through the inherited getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpNetworkErrorException extends HttpException {
    public HttpNetworkErrorException() {
        super();
    }

    public HttpNetworkErrorException(Throwable cause) {
        super(cause);
    }

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_network_error);
    }

}
