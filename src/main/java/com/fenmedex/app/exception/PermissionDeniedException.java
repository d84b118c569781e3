/*
 * Exception whose message is always read from the permission-denied string resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

public class PermissionDeniedException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_permission_denied);
    }
}
