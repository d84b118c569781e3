package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraFake3StitchActivityTest extends LiveScreenTest {

    /** The stitched stream plays from its WebRTC URL and its snapshot is saved; pressing PTZ up sends "up" for the channel. */
    @Test
    public void playsAndPtzPressSendsTheMove() throws Exception {
        CameraFake3StitchActivity activity = open(CameraFake3StitchActivity.class, "13800000042", "SN42",
                "4G-x-fake3_stitch", 1);
        waitFor(() -> activity.player != null && activity.player.isPlaying());
        assertTrue(activity.player.isPlaying());
        assertTrue(activity.playUrlCache.getValue().first.startsWith("webrtc://127.0.0.1/live/" + deviceId + "/"));
        snapshotIsSaved(activity.binding.layoutPortraitControlButton.screenshotButton);

        long t = SystemClock.uptimeMillis();
        activity.binding.layoutPortraitControlButton.topButton.dispatchTouchEvent(
                MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> !backend.ptzCommands.isEmpty());

        JsonNode move = backend.ptzCommands.get(0);
        assertEquals("up", move.path("cmd").asText());
        assertEquals(deviceId + "-1", move.path("channelId").asText());
    }
}
