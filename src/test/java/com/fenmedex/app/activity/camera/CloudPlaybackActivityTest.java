package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudPlaybackActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Today's clips of a paid device are listed; tapping one plays its URL. */
    @Test
    public void listsTheDaysRecordsAndPlaysOne() throws Exception {
        String id = signInWithDevice(backend, "13800000031", "SN31");
        backend.setCloudPackage(id, System.currentTimeMillis() / 1000 + 30 * 86400);
        long day = todayStart();
        backend.addRecord(id, day + 3600, day + 3660, "FT_Moved");
        backend.addRecord(id, day + 7200, day + 7230, "FT_Person");
        backend.addRecord(id, day - 600, day - 300, "FT_Moved");

        CloudPlaybackActivity activity = start(id);
        idleUntil(() -> activity.recordItems.size() == 2);
        assertEquals(2, activity.recordItems.size());

        RecyclerView groups = activity.binding.layoutRecords.recyclerView;
        idleUntil(() -> groups.getChildCount() > 0);
        RecyclerView clips = groups.getChildAt(0).findViewById(R.id.recycler_view);
        idleUntil(() -> clips.getChildCount() > 0);
        clips.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String url = activity.selectedBean.getValue().get().videoUrl;
        assertTrue(url.endsWith("/" + activity.selectedBean.getValue().get().startTime + ".mp4"));
        assertEquals(url, activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The surface a device's compositor gives the view, which the host has none of.
        ((TextureView) activity.binding.layoutPlayer.playerView.getVideoSurfaceView()).setSurfaceTexture(new SurfaceTexture(false));
        LiveScreenTest.snapshotIsSaved(activity.binding.layoutLandscape.buttonScreenshot);
    }

    /** Without a cloud package the "not opened" panel shows and no clip is listed. */
    @Test
    public void unpaidDeviceListsNothing() throws Exception {
        String id = signInWithDevice(backend, "13800000032", "SN32");
        backend.addRecord(id, todayStart() + 3600, todayStart() + 3660, "FT_Moved");

        CloudPlaybackActivity activity = start(id);
        // Long enough for the package detail, channel and record requests of a paid device.
        idleUntil(() -> !activity.recordItems.isEmpty(), 2000);

        assertEquals(View.VISIBLE, activity.binding.layoutRecords.layoutNotOpened.getVisibility());
        assertEquals(0, activity.recordItems.size());
    }

    private CloudPlaybackActivity start(String id) {
        Device device = new Device(id, "门口", "SN3", 1, 0, "WIFI", true, "standin", 0L, "ns-a");
        Intent intent = new Intent().putExtra("device", device);
        return Robolectric.buildActivity(CloudPlaybackActivity.class, intent).setup().get();
    }

    private static long todayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        idleUntil(condition, 10000);
    }

    private static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
