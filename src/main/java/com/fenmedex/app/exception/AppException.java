/*
 * Base for the app's checked exceptions; each instance captures the application context when
 * constructed, so subclasses can build messages from string resources through getString.
 */
package com.fenmedex.app.exception;

import android.content.Context;

import com.fenmedex.app.application.App;

public abstract class AppException extends Exception {
    public final Context context = App.getInstance();

    public AppException() {
    }

    public AppException(String s) {
        super(s);
    }

    public AppException(Throwable throwable) {
        super(throwable);
    }

    public final String getString(int resId) {
        return context.getString(resId);
    }
}
