/*
 * App exception that keeps the message passed by the caller.
 */
package com.fenmedex.app.exception;

public class PushTokenException extends AppException {
    public PushTokenException(String s) {
        super(s);
    }
}
