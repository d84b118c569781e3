package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static standin.backend.BackendSession.await;

import android.view.View;

import app.api.DeviceApi;
import com.fenmedex.app.activity.camera.DeviceUpgradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpgradeActivityTest extends SettingsScreenSupport {

    /** A newer firmware is offered; the upgrade runs until the device reports it, then the bar is full. */
    @Test
    public void upgradeOfferedAndFinished() throws Exception {
        backend.setFirmware(device.id, "1.0.3", "1.1.0", "修复已知问题");
        DeviceUpgradeActivity screen = open(DeviceUpgradeActivity.class, device);
        waitFor(() -> screen.binding.buttonUpgrade.getVisibility() == View.VISIBLE);
        assertEquals("最新版本：V1.1.0", screen.binding.textVersionNew.getText().toString());
        assertEquals("修复已知问题", screen.binding.textUpdateLog.getText().toString());

        screen.binding.buttonUpgrade.performClick();
        waitFor(() -> screen.binding.progressBar.getProgress() == 100);

        assertEquals(100, screen.binding.progressBar.getProgress());
        assertEquals("1.1.0", await(DeviceApi.queryDeviceStatus(device.id)).path("data").path("ver").asText());
    }

    /** Without a newer firmware there is nothing to upgrade to. */
    @Test
    public void upToDateOffersNoUpgrade() throws Exception {
        backend.setFirmware(device.id, "1.0.3", null, "");
        DeviceUpgradeActivity screen = open(DeviceUpgradeActivity.class, device);
        waitFor(() -> screen.binding.textVersion.getText().length() > 0);

        assertEquals("最新版本：V1.0.3", screen.binding.textVersionNew.getText().toString());
        assertEquals(View.GONE, screen.binding.buttonUpgrade.getVisibility());
    }
}
