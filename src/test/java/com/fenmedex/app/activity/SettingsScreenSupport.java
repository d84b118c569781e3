package com.fenmedex.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.api.DeviceApi;
import com.fenmedex.app.activity.adapter.Device;

import java.net.BindException;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/**
 * Base of the device settings screen tests: a backend stand-in with a signed-in user owning one Wi-Fi camera
 * (monitor and upgrade abilities, bits 16384 and 32); opens screens on it and waits for their answers.
 */
public abstract class SettingsScreenSupport {

    protected BackendStandIn backend;
    protected Device device;

    @Before
    public void signInWithACamera() throws Exception {
        // Other builds on this machine use the same port now and then: wait for it (at most 2 min).
        long end = System.currentTimeMillis() + 120000;
        while (backend == null) {
            try {
                backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
        String id = BackendSession.signInWithDevice(backend, "13800000031", "SN31#set");
        device = new Device(id, "门口", "SN31", 1, 16384 | 32, "WIFI-x", true, "", 0L, "ns-a");
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    public static <A extends Activity> A open(Class<A> type, Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("device", device);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Re-reads the device's config until key has the expected value (at most 10 s); returns the last value. */
    public static int awaitConfig(String deviceId, String key, int expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        int value;
        do {
            value = BackendSession.await(DeviceApi.getDeviceConfig(RuntimeEnvironment.getApplication(), deviceId))
                    .path("data").path(key).asInt(-1);
        } while (value != expected && System.currentTimeMillis() < end);
        return value;
    }

    /** Today 00:00:00 in this time zone, epoch seconds. */
    public static long startOfToday() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        return midnight.getTimeInMillis() / 1000;
    }

    /** Presses a button of the dialog shown last. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
