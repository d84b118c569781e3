package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.camera.ProtectionLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProtectionLevelActivityTest extends SettingsScreenSupport {

    /** The upsell opens the backend's payment page; the level rises only once the backend has the package. */
    @Test
    public void upsellOpensThePaymentPageAndOnlyAPurchaseRaisesTheLevel() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProtectionLevelActivity.class).putExtra("device", device);
        ActivityController<ProtectionLevelActivity> controller = Robolectric.buildActivity(ProtectionLevelActivity.class, intent).setup();
        ProtectionLevelActivity screen = controller.get();
        TextView level = screen.findViewById(R.id.text_protection);
        waitFor(() -> level.getText().length() > 0);
        assertEquals("高级防护已开启", level.getText().toString());

        screen.findViewById(R.id.button_upgrade).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/pay", page.getData().getPath());

        backend.setCloudPackage(device.id, System.currentTimeMillis() / 1000 + 86400);
        controller.pause().resume();
        waitFor(() -> "最高等级防护".contentEquals(level.getText()));
        assertEquals("最高等级防护", level.getText().toString());
    }
}
