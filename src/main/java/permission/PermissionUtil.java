package permission;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import java.util.function.Consumer;

/**
 * Watches an activity while it asks for a permission. The system's permission dialog covers the
 * activity and pauses it, so a request is taken as running (loading) from the pause until the
 * activity is resumed again.
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * Reports true to the consumer when the activity is paused and false when it is resumed, until
     * the activity is destroyed.
     */
    public static void observe(FragmentActivity activity, Consumer<Boolean> onLoading) {
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_PAUSE) {
                onLoading.accept(true);
            } else if (event == Lifecycle.Event.ON_RESUME) {
                onLoading.accept(false);
            }
        });
    }
}
