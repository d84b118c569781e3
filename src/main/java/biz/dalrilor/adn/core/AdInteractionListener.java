/*
 * Callbacks for an ad's view binding, loading, clicks, showing and closing.
 */
package biz.dalrilor.adn.core;

import android.view.View;

public interface AdInteractionListener {
    void bindView(View targetView);

    void onAdLoaded(AdResponse nativeResp);

    void onAdClicked();

    void onAdShown();

    void onAdClosed();
}
