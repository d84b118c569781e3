/*
 * Fallback app exception whose message is the unknown-error string resource, built with a
 * no-argument constructor.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

public class UnknownException extends AppException {
    public UnknownException() {
    }

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_unknown);
    }

}
