package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertTrue;
import static standin.backend.BackendSession.signInWithDevice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenmedex.app.activity.LiveScreens;
import com.fenmedex.app.activity.adapter.Device;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendTest;

/** Opens a live screen as the device list does: a signed-in user's bound device in the "device" extra. */
public abstract class LiveScreenTest extends BackendTest {

    /** Backend id of the device the last open() bound. */
    String deviceId;

    <T extends Activity> T open(Class<T> screen, String phone, String sn, String model, int channels) throws Exception {
        deviceId = signInWithDevice(backend, phone, sn);
        LiveScreens.startRemoteConfig();
        Device device = new Device(deviceId, "门口", sn.split("#")[0], channels, 0, model, true, "standin", 0L, "ns-a");
        return Robolectric.buildActivity(screen, new Intent().putExtra("device", device)).setup().get();
    }

    /** Presses the screen's snapshot button: the picture is saved to Pictures/yyzl/<serial number>. */
    public static void snapshotIsSaved(View button) {
        button.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.getTextOfLatestToast().startsWith("文件已保存在:Pictures/yyzl/"));
    }
}
