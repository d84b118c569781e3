/*
 * Callback contract for native ads: one call renders a native model with a context and key,
 * another binds a container view for a given type.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.view.View;

import biz.dalrilor.adn.ad.model.impl.resp.ad3.ad.nativ.NativeModel;

public interface NativeAdListener {
    public void renderNativeAd(Context context, NativeModel ad, String key);
    public void bindNativeView(View container, int type);
}
