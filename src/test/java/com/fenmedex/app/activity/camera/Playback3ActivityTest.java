package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenmedex.app.activity.adapter.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class Playback3ActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Without an SD card the older screen shows the no-card panel and asks for no stream. */
    @Test
    public void deviceWithoutSdCardShowsTheNoCardPanel() throws Exception {
        String id = signInWithDevice(backend, "13800000034", "SN34");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 1);
        backend.addRecord(id, c.getTimeInMillis() / 1000, c.getTimeInMillis() / 1000 + 600, "FT_Moved");

        Device device = new Device(id, "门口", "SN34", 1, 0, "WIFI", true, "standin", 0L, "ns-a");
        Playback3Activity activity = Robolectric.buildActivity(Playback3Activity.class,
                new Intent().putExtra("device", device)).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (activity.sdCardStatus.getValue().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) activity.sdCardStatus.getValue().get().first);
        assertEquals(View.VISIBLE, activity.binding.rule.layoutNoSdcard.getVisibility());
        assertEquals(0, activity.records.size());
    }
}
