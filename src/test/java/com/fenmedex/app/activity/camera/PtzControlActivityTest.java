package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.await;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.DeviceApi;
import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PtzControlActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The calibrate row sends MotorReset to the device's config through the backend. */
    @Test
    public void calibrateSendsTheMotorResetToTheDevice() throws Exception {
        String id = signInWithDevice(backend, "13800000011", "SN11#ptz");
        Device device = new Device(id, "门口", "SN11", 1, 0, "WIFI", true, "standin", 0L, "ns-a");

        Intent intent = new Intent().putExtra("device", device);
        PtzControlActivity activity = Robolectric.buildActivity(PtzControlActivity.class, intent).setup().get();
        activity.findViewById(R.id.layout_motor_reset).performClick();

        JsonNode config = null;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            config = await(DeviceApi.getDeviceConfig(activity, id)).path("data");
            if (config.has("MotorReset")) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(1, config.path("MotorReset").asInt());
        assertEquals(0, config.path("MotorResetIndex").asInt());
    }
}
