package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Camera2StitchActivityTest extends LiveScreenTest {

    /** The screen loads the channel, fetches its WebRTC URL and the player plays it; a snapshot is saved. */
    @Test
    public void playsTheChannelsWebrtcUrl() throws Exception {
        Camera2StitchActivity activity = open(Camera2StitchActivity.class, "13800000041", "SN41", "WIFI-x-stitch", 1);
        waitFor(() -> activity.player != null && activity.player.isPlaying());

        assertEquals(deviceId + "-1", activity.channelId);
        assertTrue(activity.playUrl, activity.playUrl.startsWith("webrtc://127.0.0.1/live/" + deviceId + "/"));
        assertTrue(activity.player.isPlaying());
        snapshotIsSaved(activity.binding.portraitControl.buttonScreenshot);
    }
}
