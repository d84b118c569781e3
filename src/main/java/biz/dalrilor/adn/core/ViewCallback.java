/*
 * Callback that receives a content view once it is ready.
 */
package biz.dalrilor.adn.core;

import android.view.View;

public interface ViewCallback {
    void onViewReady(View contentView);
}
