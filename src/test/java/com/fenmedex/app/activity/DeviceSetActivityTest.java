package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.await;

import android.content.DialogInterface;
import android.widget.TextView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.SIMCardActivity;

import app.api.DeviceApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetActivityTest extends SettingsScreenSupport {

    /** The hub shows the device's name; reboot asks first; after the device accepts it the user is sent home. */
    @Test
    public void rebootConfirmedGoesHome() throws Exception {
        DeviceSetActivity screen = open(DeviceSetActivity.class, device);
        waitFor(() -> screen.binding.buttonRestart.isEnabled());
        assertEquals("门口", screen.binding.textName.getText().toString());
        screen.binding.buttonRestart.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(AppHomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** A 4G camera's SIM entry opens the SIM screen, which shows the card's ICCID and carrier. */
    @Test
    public void simScreenShowsTheCardsIccidAndCarrier() throws Exception {
        Device card = new Device(device.id, "门口", "SN31", 1, 16384 | 32, "4G-standin-set", true, "", 0L, "ns-a");
        DeviceSetActivity screen = open(DeviceSetActivity.class, card);
        waitFor(() -> screen.binding.buttonSimCard.isEnabled());
        screen.binding.buttonSimCard.performClick();
        SIMCardActivity sim = Robolectric.buildActivity(SIMCardActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> sim.findViewById(R.id.layout_iccid).isShown());

        assertTrue(((TextView) sim.findViewById(R.id.text_iccid)).getText().toString().startsWith("8986"));
        assertTrue(sim.findViewById(R.id.text_isp).isShown());
    }

    /** An owner confirms three dialogs; only the last one deletes the device from the account. */
    @Test
    public void deleteAfterThreeConfirmationsRemovesTheDevice() throws Exception {
        DeviceSetActivity screen = open(DeviceSetActivity.class, device);
        screen.binding.buttonDelete.performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, await(DeviceApi.queryAllDevices()).path("data").size());
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(screen::isFinishing);

        assertEquals(0, await(DeviceApi.queryAllDevices()).path("data").size());
        assertEquals(AppHomeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
