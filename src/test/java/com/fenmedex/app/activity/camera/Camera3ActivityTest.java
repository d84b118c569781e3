package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Camera3ActivityTest extends LiveScreenTest {

    /** A three-lens camera: the title names it, each of the three channels gets its own play URL and its player plays; a snapshot is saved; the bottom menu shows no talk button (talk is the menu row). */
    @Test
    public void playsEachOfTheThreeChannels() throws Exception {
        Camera3Activity activity = open(Camera3Activity.class, "13800000043", "SN43#lens3", "4G-x-x", 3);
        waitFor(() -> activity.player1 != null && activity.player1.isPlaying()
                && activity.player2 != null && activity.player2.isPlaying()
                && activity.player3 != null && activity.player3.isPlaying());

        assertEquals("门口", activity.binding.textTitle.getText().toString());
        assertEquals(deviceId + "-1", activity.streamId1);
        assertEquals(deviceId + "-2", activity.streamId2);
        assertEquals(deviceId + "-3", activity.streamId3);
        assertTrue(activity.player1.isPlaying() && activity.player2.isPlaying() && activity.player3.isPlaying());
        assertEquals(android.view.View.GONE, activity.binding.layoutPortraitBottomMenu.buttonTalk.getVisibility());
        snapshotIsSaved(activity.binding.layoutPortraitControlButton.screenshotButton);
    }
}
