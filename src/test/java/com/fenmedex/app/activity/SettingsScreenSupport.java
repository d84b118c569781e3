package com.fenmedex.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.api.DeviceApi;
import com.fenmedex.app.activity.adapter.Device;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendSession;

/** Opens the device settings screens on a device of the backend stand-in and waits for their answers. */
public final class SettingsScreenSupport {

    private SettingsScreenSupport() {
    }

    /** A Wi-Fi camera the user owns, with the given ability bits (16384 monitor, 32 upgrade). */
    public static Device ownedCamera(String backendId, String sn, int abilities) {
        return new Device(backendId, "门口", sn, 1, abilities, "WIFI-x", true, "", 0L, "ns-a");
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

    /** Presses a button of the dialog shown last. */
    public static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
