/*
 * Exception whose message is always read from the canceled string resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

public class CanceledException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_canceled);
    }
}
