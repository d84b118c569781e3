/*
 * App exception reporting an invalid password, with its message taken from a string resource
 * through the inherited getString.
 */
package com.fenmedex.app.exception;

import com.fenmedex.app.R;

/**
 * 密码无效异常
 */
public class InvalidPasswordException extends AppException {

    @Override
    public String getMessage() {
        return getString(R.string.app_exception_invalid_password);
    }


}
