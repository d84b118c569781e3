package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import app.push.core.BroadcastActions;

/**
 * At start PushInitializer registers a PushMessageReceiver2 for the token broadcast, then calls
 * PushSdkManager.init(false) and requestToken(): the channel of the phone's maker is chosen, set
 * up, and its token comes back as a broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {

    private Application app;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PushSdkManager.instance = null;
        PushMessageReceiver2.lastExtra1 = null;
        PushMessageReceiver2.lastExtra2 = null;
        // the keys every channel needs in the manifest meta-data
        Bundle meta = new Bundle();
        meta.putString("com.huawei.hms.client.appid", "appid=10086");
        meta.putString("com.hihonor.push.app_id", "20086");
        meta.putString("PUSH_XIAOMI_APP_ID", "2882303761");
        meta.putString("PUSH_XIAOMI_APP_KEY", "5601");
        meta.putString("PUSH_OPPO_APP_KEY", "oppokey");
        meta.putString("PUSH_OPPO_APP_SECRET", "opposecret");
        meta.putInt("com.vivo.push.app_id", 105);
        meta.putString("com.vivo.push.api_key", "vivokey");
        // merged into the manifest from play-services-basement
        meta.putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        ContextCompat.registerReceiver(app, new PushMessageReceiver2() {
            @Override
            public void onMessage(Context context, String providerId, String pushToken) {
                results.add(providerId + " " + pushToken);
            }

            @Override
            public void onFailure(Context context, String providerId, int code, String message) {
                results.add("failure " + providerId + " " + code + " " + message);
            }
        }, new IntentFilter(BroadcastActions.ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /** Runs the main looper until a result came (the Huawei and OPPO tokens come from other threads). */
    private void awaitResult() {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private String start(String manufacturer) {
        ShadowBuild.setManufacturer(manufacturer);
        PushSdkManager manager = PushSdkManager.getInstance(app);
        manager.init(false);
        manager.requestToken();
        awaitResult();
        return manager.getActiveChannelName();
    }

    @Test
    public void huaweiPhoneGetsAnHmsToken() {
        assertEquals("huawei", start("HUAWEI"));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).matches("huawei huawei:[0-9a-f]{32}"));
    }

    @Test
    public void oppoChannelRegistersAndReportsTheRegisterIdOnce() {
        // OnePlus is served by the OPPO (Heytap) channel; its register callback and the token
        // waiter both report the ID, PushMessageReceiver2 passes it on once
        assertEquals("oppo", start("OnePlus"));
        sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(results.toString(), 1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("oppo oppo:"));
    }

    @Test
    public void vivoTokenIsMadeFromPhoneAndApp() {
        assertEquals("vivo", start("vivo"));
        String first = results.get(0);
        // a second phone model gets another token
        PushSdkManager.instance = null;
        PushMessageReceiver2.lastExtra1 = null;
        results.clear();
        ShadowBuild.setModel("V2309A");
        start("vivo");
        assertFalse(first.equals(results.get(0)));
    }

    @Test
    public void phoneWithoutAConfiguredChannelReportsFailure() {
        Bundle meta = new Bundle();
        meta.putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("Unknown", start("Xiaomi"));
        assertEquals(List.of("failure Unknown -1 未找到生效的厂商通道"), results);
    }
}
