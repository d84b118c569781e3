package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.TextureView;
import android.widget.ImageView;

import com.fenmedex.app.activity.adapter.Device;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.function.Supplier;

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

    /** A paid three-view device lists today's cloud events, yesterday's left out; the first plays with its channel picture and snapshot. */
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

        // the first recording plays: the selected channel's band shows, another tab shows another band
        while (activity.player.getCurrentMediaItem() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextureView texture = (TextureView) activity.binding.videoLayout.playerView.getVideoSurfaceView();
        channelPictureFollowsTheTab(texture, activity.binding.videoLayout.imageFrame, activity.binding.tabLayout, () -> activity.frameBitmap);
        LiveScreenTest.snapshotIsSaved(activity.binding.portraitMenu.buttonScreenshot);
    }

    /** A three-view device with a built-in package plays its recording there, with the same channel picture and snapshot. */
    @Test
    public void playsABuiltInRecordingOfAStitchDevice() throws Exception {
        String id = signInWithDevice(backend, "13800000036", "SN36#stitch");
        backend.setBuiltinPackage(id, 7);
        // the screen lists the cloud-storage histories, which the stand-in answers from the events
        backend.addEvent(id, System.currentTimeMillis() / 1000 - 60, "FT_Moved");

        Device device = new Device(id, "门口", "SN36", 3, 0, "WIFI-standin-stitch", true, "standin", 0L, "ns-a");
        PlaybackInternalCamera3StitchActivity activity = Robolectric.buildActivity(PlaybackInternalCamera3StitchActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (activity.player.getCurrentMediaItem() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, activity.playbackItems.size());
        TextureView texture = (TextureView) activity.viewBinding.videoLayout.playerView.getVideoSurfaceView();
        channelPictureFollowsTheTab(texture, activity.viewBinding.videoLayout.imageFrame, activity.viewBinding.tabLayout, () -> activity.lastFrame);
        LiveScreenTest.snapshotIsSaved(activity.viewBinding.portraitMenu.buttonScreenshot);
    }

    /**
     * Frames reach the player's texture (a device's compositor gives it its surface and the decoded frame, the
     * stacked bands of the three views, which the host has none of): the picture is the first tab's band at the
     * video area's size, and the second tab shows the second band.
     */
    private static void channelPictureFollowsTheTab(TextureView texture, ImageView picture, TabLayout tabs, Supplier<Bitmap> frame) {
        texture.setSurfaceTexture(new SurfaceTexture(false));
        Bitmap first = nextFrame(texture, picture);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        assertEquals(picture.getWidth(), first.getWidth());
        assertEquals(picture.getHeight(), first.getHeight());
        frame.get().eraseColor(Color.RED);
        frame.get().setPixel(0, picture.getHeight(), Color.GREEN);
        assertEquals(Color.RED, nextFrame(texture, picture).getPixel(0, 0));

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, nextFrame(texture, picture).getPixel(0, 0));
    }

    private static Bitmap nextFrame(TextureView texture, ImageView picture) {
        texture.getSurfaceTextureListener().onSurfaceTextureUpdated(texture.getSurfaceTexture());
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }
}
