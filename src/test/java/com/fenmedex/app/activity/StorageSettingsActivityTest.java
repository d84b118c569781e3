package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static standin.backend.BackendSession.await;

import android.content.DialogInterface;

import app.api.DeviceApi;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.camera.StorageSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StorageSettingsActivityTest extends SettingsScreenSupport {

    private long sdFree() throws InterruptedException {
        return await(DeviceApi.queryDeviceStatus(device.id)).path("data").path("sd_free_size").asLong();
    }

    /** The card's usage shows; cancelling the format warning sends nothing, confirming it formats the card. */
    @Test
    public void formatOnlyAfterConfirming() throws Exception {
        backend.setSdCard(device.id, 32000, 8000);
        StorageSettingsActivity screen = open(StorageSettingsActivity.class, device);
        android.widget.TextView usage = screen.findViewById(R.id.text_sd_card_status);
        waitFor(() -> "已用75.00%".contentEquals(usage.getText()));
        assertEquals("已用75.00%", usage.getText().toString());

        screen.findViewById(R.id.layout_tf_card_format).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(8000, sdFree());

        screen.findViewById(R.id.layout_tf_card_format).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_progress) != null);
        assertEquals(32000, sdFree());
    }
}
