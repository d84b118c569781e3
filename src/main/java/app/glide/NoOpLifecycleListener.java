package app.glide;

/**
 * All three lifecycle callbacks are empty, so events delivered here have no effect.
 */
public class NoOpLifecycleListener implements com.bumptech.glide.manager.ConnectivityMonitor {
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
