/*
 * Exception whose message is always read from the auth-failed string resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

public class AuthFailureException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_auth_failed);
    }
}
