package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.Intent;
import android.os.Looper;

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
public class CloudPlaybackCamera3StitchActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A paid three-view device lists today's cloud events, yesterday's left out. */
    @Test
    public void listsTodaysCloudEventsOfAStitchDevice() throws Exception {
        String id = signInWithDevice(backend, "13800000035", "SN35#stitch");
        backend.setCloudPackage(id, System.currentTimeMillis() / 1000 + 30 * 86400);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        long day = c.getTimeInMillis() / 1000;
        backend.addEvent(id, day + 600, "FT_Moved");
        backend.addEvent(id, day + 1200, "FT_Person");
        backend.addEvent(id, day - 600, "FT_Moved");

        Device device = new Device(id, "门口", "SN35", 3, 0, "WIFI-standin-stitch", true, "standin", 0L, "ns-a");
        CloudPlaybackCamera3StitchActivity activity = Robolectric.buildActivity(CloudPlaybackCamera3StitchActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.playbacks.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, activity.playbacks.size());
        assertEquals(day + 600, activity.playbacks.get(0).startTime);
    }
}
