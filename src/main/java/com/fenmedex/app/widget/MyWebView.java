package com.fenmedex.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import wendu.dsbridge.DWebView;

/**
 * The app's web view: a DSBridge web view whose user agent can carry the app's own mark.
 */
public class MyWebView extends DWebView {

    private final String defaultUserAgent;

    public MyWebView(Context context) {
        super(context);
        defaultUserAgent = getSettings().getUserAgentString();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultUserAgent = getSettings().getUserAgentString();
    }

    /**
     * Appends userAgent to the system user agent; null or empty restores the system one.
     */
    public void setAppUserAgent(String userAgent) {
        if (userAgent == null || userAgent.isEmpty()) {
            getSettings().setUserAgentString(defaultUserAgent);
        } else {
            getSettings().setUserAgentString(defaultUserAgent + " " + userAgent);
        }
    }
}
