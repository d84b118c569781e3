package com.fenmedex.app.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.initializer.AGCServiceInitializer;
import com.fenmedex.app.initializer.RemoteConfigInitializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Opens a live screen the way the device list does: the signed-in user's device as the "device" extra. */
public final class LiveScreens {

    private LiveScreens() {
    }

    /** The device list's Device for a backend device: (id, name, sn, channels, permission, model, owned, ...). */
    static Device device(String id, String sn, int channels, String model) {
        return new Device(id, "门口", sn, channels, 0, model, true, "standin", 0L, "ns-a");
    }

    static <T extends Activity> T open(Class<T> screen, Device device) {
        startRemoteConfig();
        return Robolectric.buildActivity(screen, new Intent().putExtra("device", device)).setup().get();
    }

    /**
     * Remote config as the app's start sets it up: the live screens read their inactivity timeout from it, which
     * without the defaults is 0 s and stops the video at once (a race with the player's start).
     */
    public static void startRemoteConfig() {
        new AGCServiceInitializer().create(RuntimeEnvironment.getApplication());
        new RemoteConfigInitializer().create(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** A screen's own field that it keeps private (its players and their URLs). */
    static Object field(Object screen, String name) {
        try {
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
