/*
 * App exception that keeps the message passed by the caller.
 */
package com.fenmedex.app.exception;

public class QuickLoginException extends AppException {

    public QuickLoginException(String s) {
        super(s);
    }
}
