package com.fenmedex.app.activity;

import static org.junit.Assert.assertTrue;
import static com.fenmedex.app.activity.LiveScreens.device;
import static com.fenmedex.app.activity.LiveScreens.field;
import static com.fenmedex.app.activity.LiveScreens.open;
import static com.fenmedex.app.activity.LiveScreens.waitFor;
import static standin.backend.BackendSession.signInWithDevice;

import com.qiniu.droid.rtplayer.QNRTPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendStandIn;

/** Live video on the other live screens, each opened with the "device" extra the device list passes. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensPlayTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The older single-camera screen (home-screen shortcut) plays the backend's WebRTC address. */
    @Test
    public void cameraActivityPlaysTheBackendsPlayUrl() throws Exception {
        String id = signInWithDevice(backend, "13800000024", "SN24#live");
        CameraActivity screen = open(CameraActivity.class, device(id, "SN24", 1, "WIFI"));

        waitFor(() -> screen.player != null && screen.player.isPlaying());
        assertTrue(screen.playUrl, screen.playUrl.startsWith("webrtc://127.0.0.1/live/" + id + "/"));
    }

    /** The two-lens screen plays each lens's WebRTC address. */
    @Test
    public void cameraDualV2ActivityPlaysBothLenses() throws Exception {
        String id = signInWithDevice(backend, "13800000022", "SN22#lens2");
        CameraDualV2Activity screen = open(CameraDualV2Activity.class, device(id, "SN22", 2, "WIFI-standin-lens2"));

        waitFor(() -> playing(field(screen, "player1")) && playing(field(screen, "player2")));
        assertTrue(String.valueOf(field(screen, "playUrl1")).startsWith("webrtc://127.0.0.1/live/" + id + "/"));
        assertTrue(String.valueOf(field(screen, "playUrl2")).startsWith("webrtc://127.0.0.1/live/" + id + "/"));
    }

    private static boolean playing(Object player) {
        return player != null && ((QNRTPlayer) player).isPlaying();
    }

    /** The fake3 screen plays its pan-tilt and fixed lens. */
    @Test
    public void cameraFake3ActivityPlaysBothLenses() throws Exception {
        String id = signInWithDevice(backend, "13800000023", "SN23#fake3");
        CameraFake3Activity screen = open(CameraFake3Activity.class, device(id, "SN23", 2, "WIFI-standin-fake3"));

        waitFor(() -> screen.player1 != null && screen.player1.isPlaying() && screen.player2 != null && screen.player2.isPlaying());
        assertTrue(screen.playUrl1, screen.playUrl1.startsWith("webrtc://127.0.0.1/live/" + id + "/"));
        assertTrue(screen.playUrl2, screen.playUrl2.startsWith("webrtc://127.0.0.1/live/" + id + "/"));
    }

    /** The older two-lens screen (home-screen shortcut) plays both lenses. */
    @Test
    public void cameraDualActivityPlaysBothLenses() throws Exception {
        String id = signInWithDevice(backend, "13800000025", "SN25#stitch");
        CameraDualActivity screen = open(CameraDualActivity.class, device(id, "SN25", 2, "WIFI-standin-stitch"));

        waitFor(() -> screen.player1 != null && screen.player1.isPlaying() && screen.player2 != null && screen.player2.isPlaying());
        assertTrue(screen.playUrl1, screen.playUrl1.startsWith("webrtc://127.0.0.1/live/" + id + "/"));
        assertTrue(screen.playUrl2, screen.playUrl2.startsWith("webrtc://127.0.0.1/live/" + id + "/"));
    }
}
