/*
 * App exception that keeps the message passed by the caller.
 */
package com.fenmedex.app.exception;

public class TalkException extends AppException {
    public TalkException(String s) {
        super(s);
    }
}
