/*
 * HTTP error whose description is the auth-failed string resource, fetched through the inherited
 * getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpAuthFailureException extends HttpException {

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_auth_failed);
    }

}
