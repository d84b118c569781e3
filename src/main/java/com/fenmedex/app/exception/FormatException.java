/*
 * Base format exception with the invalid-format string resource as its message; the JSON and XML
 * variants override that message.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

/**
 * 格式异常
 */
public class FormatException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_invalid_format);
    }


}
