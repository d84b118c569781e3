/*
 * HTTP error whose description is the not-found string resource, fetched through the inherited
 * getString.
 */
package com.fenmedex.app.utils.http.exception;

import com.fenmedex.app.R;

public class HttpNotFoundException extends HttpException {

    @Override
    public String getDescription() {
        return getString(R.string.http_exception_not_found);
    }

}
