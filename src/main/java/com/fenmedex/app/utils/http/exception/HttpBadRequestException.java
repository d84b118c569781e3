/*
 * HTTP error whose description is the bad-request string resource, fetched through the inherited
 * getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpBadRequestException extends HttpException {

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_bad_request);
    }

}
