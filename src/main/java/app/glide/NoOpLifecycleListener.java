package app.glide;

/**
 * All three lifecycle callbacks are empty, so events delivered here have no effect.
 */
public class NoOpLifecycleListener implements p1.c {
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
