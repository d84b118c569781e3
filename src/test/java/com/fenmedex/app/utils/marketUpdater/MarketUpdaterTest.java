package com.fenmedex.app.utils.marketUpdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.activity.DeepLinkDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.backend.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class MarketUpdaterTest extends BackendTest {

    private AlertDialog checkWithOffered(int versionCode) {
        DeepLinkDemoActivity activity = Robolectric.buildActivity(DeepLinkDemoActivity.class).setup().get();
        ObjectNode market = new ObjectMapper().createObjectNode()
                .put("applicationId", activity.getPackageName())
                .put("versionName", "9.9.9")
                .put("versionCode", versionCode)
                .put("updateContent", "更快更稳")
                .put("link", "https://127.0.0.1/download");
        backend.setMarket(activity.getPackageName(), market);

        MarketUpdater updater = new MarketUpdater(activity);
        updater.checkUpdateInBackground(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOffered() {
        AlertDialog dialog = checkWithOffered(40000017);
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("9.9.9"));
    }

    @Test
    public void sameVersionStaysSilent() {
        assertNull(checkWithOffered(40000016));
    }
}
