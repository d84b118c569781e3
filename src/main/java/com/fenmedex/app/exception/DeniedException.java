/*
 * App exception whose message is the operation-denied string resource, looked up through the
 * inherited getString.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

public class DeniedException extends AppException {

    public DeniedException() {
    }

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_operation_denied);
    }
}
