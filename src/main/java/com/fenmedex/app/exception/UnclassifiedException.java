package com.fenmedex.app.exception;

/**
 * An error with no class of its own; its message is the text the thrower gives.
 */
public class UnclassifiedException extends AppException {
    public UnclassifiedException(String message) {
        super(message);
    }
}
