package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenmedex.app.activity.LiveScreens.device;
import static com.fenmedex.app.activity.LiveScreens.open;
import static com.fenmedex.app.activity.LiveScreens.waitFor;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenmedex.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** The single-camera live screen, opened with the "device" extra the device list passes. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityV2Test {

    private BackendStandIn backend;
    private String deviceId;
    private CameraActivityV2 activity;

    @Before
    public void openLiveScreen() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        deviceId = signInWithDevice(backend, "13800000021", "SN21#live");
        activity = open(CameraActivityV2.class, device(deviceId, "SN21", 1, "WIFI"));
        waitFor(() -> activity.player != null && activity.player.isPlaying());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** The channel list leads to the backend's WebRTC address, which the player plays. */
    @Test
    public void liveVideoPlaysTheBackendsPlayUrl() {
        assertTrue(activity.playUrl, activity.playUrl.startsWith("webrtc://127.0.0.1/live/" + deviceId + "/"));
        assertEquals(activity.playUrl, activity.playUrlCache.getValue().first);
    }

    /** Pressing the pad's left arrow sends "left" for the device's channel; a cancelled press sends "stop". */
    @Test
    public void ptzPressSendsTheDirection() {
        View left = activity.viewBinding.layoutPortraitControl.buttonLeft;
        left.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 1, 1, 0));
        waitFor(() -> !backend.ptzCommands.isEmpty());
        assertEquals("left", backend.ptzCommands.get(0).path("cmd").asText());
        assertEquals(activity.channelId, backend.ptzCommands.get(0).path("channelId").asText());

        left.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_CANCEL, 1, 1, 0));
        waitFor(() -> backend.ptzCommands.size() > 1);
        assertEquals("stop", backend.ptzCommands.get(1).path("cmd").asText());
    }

    /** A preset without a name is refused in the dialog, which stays open. */
    @Test
    public void presetWithoutNameIsRefused() {
        activity.viewBinding.layoutPortraitControl.buttonPresetsAdd.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = dialog.findViewById(R.id.edit_name);
        assertEquals("不能为空", String.valueOf(name.getError()));
        assertTrue(dialog.isShowing());
    }

    /** The sound button toggles the player's mute. */
    @Test
    public void soundButtonTogglesMute() {
        boolean before = activity.audioMuted.getValue();
        activity.viewBinding.layoutPortraitControl.buttonSound.performClick();
        assertEquals(!before, activity.audioMuted.getValue());
        activity.viewBinding.layoutPortraitControl.buttonSound.performClick();
        assertEquals(before, activity.audioMuted.getValue());
    }

    /** The snapshot of the playing video goes to Pictures/yyzl/<serial number>. */
    @Test
    public void snapshotIsSaved() {
        activity.viewBinding.layoutPortraitControl.buttonScreenshot.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith("文件已保存在:Pictures/yyzl/SN21/"));
    }

    /** Without a cloud package the cloud playback shortcut stays hidden and the buy entry shows. */
    @Test
    public void cloudPlaybackStaysClosedForAnUnpaidDevice() {
        assertEquals(View.GONE, activity.viewBinding.layoutPortraitControl.imageCloudVip1.getVisibility());
        assertFalse(activity.isCloudPlaybackVisible(activity.deviceConfigJson.getValue()));
    }
}
