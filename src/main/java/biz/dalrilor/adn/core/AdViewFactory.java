/*
 * Builds a splash ad view for the given context, returning null when the context is null or
 * construction throws, with the error logged.
 */
package biz.dalrilor.adn.core;

import android.content.Context;

public class AdViewFactory {

    public static AdViewBase createAdView(Context context, AdConfig params) {
        try {
            if (context == null) return null;
            return new PlgSplashView(context);
        } catch (Throwable t) {
            AdLog.error(t);
        }
        return null;
    }
}
