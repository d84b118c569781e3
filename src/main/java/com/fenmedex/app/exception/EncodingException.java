/*
 * App exception whose message is the unsupported-encoding string resource, resolved by the
 * inherited getString.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

/**
 * 不支持的编码异常
 */
public class EncodingException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_unsupported_encoding);
    }


}
