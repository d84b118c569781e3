/*
 * HTTP error whose description puts the status code before the server-error string resource, so
 * 500 gives "500: " followed by that text.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

import java.text.MessageFormat;

public class HttpServerException extends HttpException {

    @Override
    public String getDescription() {
        return MessageFormat.format("{0}: {1}", getStatusCode(), getString(R.string.http_exception_server_error));
    }

}
