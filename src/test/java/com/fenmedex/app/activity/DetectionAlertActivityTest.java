package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.backend.BackendSession.await;

import android.view.View;

import app.api.DeviceApi;
import app.util.JsonHelper;
import cache.DeviceCache2;
import com.fenmedex.app.activity.camera.DetectionAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetectionAlertActivityTest extends SettingsScreenSupport {

    /** The AI box row toggles the device's setting, and the new value shows when the screen opens again. */
    @Test
    public void aiBoxToggleIsKeptByTheDevice() throws Exception {
        await(DeviceApi.setConfig(device.id, JsonHelper.createObjectNode().put("AiShowBox", 0)));
        DetectionAlertActivity first = open(DetectionAlertActivity.class, device);
        waitFor(() -> first.binding.layoutAiBox.getVisibility() == View.VISIBLE);
        assertFalse(first.binding.switchAiBox.isChecked());

        first.binding.layoutAiBox.performClick();
        assertTrue(first.binding.switchAiBox.isChecked());
        assertEquals(1, awaitConfig(device.id, "ai_show_box", 1));
        DeviceCache2.remove(RuntimeEnvironment.getApplication(), device.id);

        DetectionAlertActivity second = open(DetectionAlertActivity.class, device);
        waitFor(() -> second.binding.switchAiBox.isChecked());
        assertTrue(second.binding.switchAiBox.isChecked());
    }
}
