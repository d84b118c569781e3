/*
 * Implements ConnectivityMonitor with empty callbacks, so start, stop and destroy events are
 * ignored.
 */
package app.glide;

import com.bumptech.glide.manager.ConnectivityMonitor;

public class NoOpLifecycleListener implements ConnectivityMonitor {
    @Override
    public void onDestroy() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
