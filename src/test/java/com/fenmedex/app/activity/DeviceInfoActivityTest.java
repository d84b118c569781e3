package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static standin.backend.BackendSession.await;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.api.DeviceApi;
import com.fenmedex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest extends SettingsScreenSupport {

    /** The device's firmware shows, and the upgrade button when the backend offers a newer one. */
    @Test
    public void showsFirmwareAndOffersTheNewerOne() throws Exception {
        backend.setFirmware(device.id, "1.0.3", "1.1.0", "修复已知问题");
        DeviceInfoActivity screen = open(DeviceInfoActivity.class, device);
        waitFor(() -> "1.0.3".contentEquals(screen.binding.textVersion.getText()));

        assertEquals("1.0.3", screen.binding.textVersion.getText().toString());
        assertEquals(View.VISIBLE, screen.binding.buttonUpgrade.getVisibility());
    }

    /** An empty name is refused in the dialog; a new one is saved on the backend and returned to the caller. */
    @Test
    public void renameRefusesAnEmptyName() throws Exception {
        DeviceInfoActivity screen = open(DeviceInfoActivity.class, device);
        screen.binding.layoutName.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.edit_name);
        edit.setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(edit.getError());

        edit.setText("客厅");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "客厅".contentEquals(screen.binding.textName.getText()));
        assertEquals("客厅", await(DeviceApi.queryAllDevices()).path("data").get(0).path("name").asText());
    }
}
