package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.backend.BackendSession.await;

import android.content.DialogInterface;
import android.view.View;

import app.api.DeviceApi;
import app.util.JsonHelper;
import com.fenmedex.app.activity.camera.ParamSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamSettingActivityTest extends SettingsScreenSupport {

    /** Anti-flicker goes on, from the row or the switch, only after the overexposure warning is confirmed. */
    @Test
    public void antiFlickerOnlyAfterConfirming() throws Exception {
        await(DeviceApi.setConfig(device.id, JsonHelper.createObjectNode().put("AntiFlicker", 0)));
        ParamSettingActivity screen = open(ParamSettingActivity.class, device);
        waitFor(() -> screen.binding.layoutAntiFlicker.getVisibility() == View.VISIBLE);

        // A press on the switch itself asks the same question.
        screen.binding.switchAntiFlicker.setPressed(true);
        screen.binding.switchAntiFlicker.performClick();
        screen.binding.switchAntiFlicker.setPressed(false);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.binding.switchAntiFlicker.isChecked());
        assertEquals(0, awaitConfig(device.id, "anti_flicker", 0));

        screen.binding.layoutAntiFlicker.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, awaitConfig(device.id, "anti_flicker", 0));

        screen.binding.layoutAntiFlicker.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.binding.switchAntiFlicker.isChecked());
        assertEquals(1, awaitConfig(device.id, "anti_flicker", 1));
    }
}
