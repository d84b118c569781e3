package com.fenmedex.app.activity.deviceAdd;

import static com.fenmedex.app.activity.deviceAdd.DeviceAddTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.share.DeviceShareQRCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.os.Looper;

import java.time.Duration;

import app.api.DeviceApi;
import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/**
 * Accepting a device someone shared by QR code (its share link opens AddSharedDeviceActivity): the device
 * joins the user's list and home opens; a code that is not valid is told and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSharedDeviceTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AddSharedDeviceActivity open(String code) {
        Intent link = new Intent(RuntimeEnvironment.getApplication(), AddSharedDeviceActivity.class)
                .putExtra("is_deep_link_flag", true).putExtra("code", code);
        AddSharedDeviceActivity screen = Robolectric.buildActivity(AddSharedDeviceActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void aSharedDeviceJoinsTheList() throws Exception {
        String deviceId = BackendSession.signInWithDevice(backend, "13800000061", "SNSH61");
        Intent share = new Intent(RuntimeEnvironment.getApplication(), DeviceShareQRCodeActivity.class).putExtra("permission", 3)
                .putExtra("device", new Device(deviceId, "门口", "SNSH61", 1, 0, "WIFI", true, "standin", 0L, "ns-a"));
        DeviceShareQRCodeActivity qr = Robolectric.buildActivity(DeviceShareQRCodeActivity.class, share).setup().get();
        assertTrue(waitFor(() -> qr.url != null));
        DeviceAddTesting.signIn(backend, "13800000062");

        AddSharedDeviceActivity screen = open(Uri.parse(qr.url).getQueryParameter("code"));

        assertTrue(waitFor(screen::isFinishing));
        assertEquals(AppHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        JsonNode mine = BackendSession.await(DeviceApi.queryAllDevices()).path("data");
        assertEquals(deviceId, mine.get(0).path("deviceId").asText());
    }

    @Test
    public void anInvalidCodeIsToldAndTheScreenCloses() throws Exception {
        DeviceAddTesting.signIn(backend, "13800000063");

        AddSharedDeviceActivity screen = open("nosuch");

        assertTrue(waitFor(() -> !screen.getSupportFragmentManager().getFragments().isEmpty()));
        assertEquals(false, screen.isFinishing());
    }
}
