/*
 * App exception for timeouts, whose message is the timeout string resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

/**
 * 超时异常
 */
public class TimeoutException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_timeout);
    }

}
