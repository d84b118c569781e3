/*
 * Format exception for JSON, replacing the generic format message with a JSON-specific string
 * resource.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

/**
 * JSON格式异常
 */
public class JSONFormatException extends FormatException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_invalid_json_format);
    }

}
