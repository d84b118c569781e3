package com.fenmedex.app.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import app.api.DeviceApi;
import app.api.UserApi;
import cache.DeviceCache2;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.VideoSettingsActivity;
import com.fenmedex.app.activity.share.DeviceShareActivity;
import com.fenmedex.app.activity.share.DeviceShareByPhoneActivity;
import com.fenmedex.app.activity.share.UserDevicePermissionActivity;
import com.fenmedex.app.user.AuthStore;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.observers.TestObserver;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.backend.BackendStandIn;
import app.util.HashUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private BackendStandIn backend;
    private Device device;

    @Before
    public void signInWithADevice() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        backend.addUser("13800000011", HashUtil.digestLowerCase("secret"));
        JsonNode token = await(UserApi.signIn("13800000011", "secret", "phone")).path("data").path("appToken");
        AuthStore.getInstance().saveAppTokens(token.path("accessToken").asText(),
                token.path("refreshToken").asText(), token.path("expiresAt").asLong());
        String id = await(DeviceApi.registerDevice("SN11#set", "1234", "ns-a", "0")).path("data").path("deviceId").asText();
        device = new Device(id, "门口", "SN11", 0, 0, "WIFI-x", true, "", 0L, "ns-a");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @SuppressWarnings("unchecked")
    private static JsonNode await(Maybe maybe) throws InterruptedException {
        TestObserver<JsonNode> observer = ((Maybe<JsonNode>) maybe).test();
        waitFor(() -> {
            try {
                return observer.await(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return true;
            }
        });
        return observer.values().get(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <A extends Activity> ActivityController<A> open(Class<A> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("device", device);
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void aRecordingQualitySetShowsWhenTheScreenOpensAgain() throws Exception {
        await(DeviceApi.setConfig(device.name, app.util.JsonHelper.createObjectNode().put("LRQ", 0)));
        ActivityController<VideoSettingsActivity> first = open(VideoSettingsActivity.class);
        waitFor(() -> first.get().binding.layoutVideoQuality.isShown());
        first.get().binding.layoutVideoQuality.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(1);
        picker.findViewById(R.id.button_ok).performClick();
        waitFor(() -> configLrq() == 1);
        first.pause().stop().destroy();
        DeviceCache2.remove(RuntimeEnvironment.getApplication(), device.name);

        VideoSettingsActivity second = open(VideoSettingsActivity.class).get();
        waitFor(() -> "高清".contentEquals(second.binding.textVideoQuality.getText()));
        assertEquals("高清", second.binding.textVideoQuality.getText().toString());
    }

    private int configLrq() {
        try {
            JsonNode resp = await(DeviceApi.getDeviceConfig(RuntimeEnvironment.getApplication(), device.name));
            return resp.path("data").path("LRQ").asInt(-1);
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Test
    public void sharingByPhoneReachesTheBackend() throws Exception {
        backend.addUser("13900000022", HashUtil.digestLowerCase("other"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceShareByPhoneActivity.class)
                .putExtra("device", device).putExtra("permission", 3);
        DeviceShareByPhoneActivity screen = Robolectric.buildActivity(DeviceShareByPhoneActivity.class, intent).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.edit_phone)).setText("13900000022");
        screen.findViewById(R.id.button_share).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = confirm.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        waitFor(screen::isFinishing);

        JsonNode shares = await(app.api.ShareApi.querySharedForDevice(device.name));
        assertEquals(3, shares.path("data").get(0).path("permission").asInt());

        // The owner's share list opens the shared user, whom the owner then stops sharing with.
        DeviceShareActivity list = open(DeviceShareActivity.class).get();
        androidx.recyclerview.widget.RecyclerView users = list.findViewById(R.id.user_list);
        waitFor(() -> users.findViewHolderForAdapterPosition(0) != null);
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserDevicePermissionActivity user = Robolectric.buildActivity(UserDevicePermissionActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        user.binding.buttonDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(user::isFinishing);
        assertEquals(0, await(app.api.ShareApi.querySharedForDevice(device.name)).path("data").size());
    }

    @Test
    public void thePhoneShareButtonLeadsToTheShareByPhoneScreen() {
        DeviceShareActivity screen = open(DeviceShareActivity.class).get();
        screen.findViewById(R.id.phone_share_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceShareByPhoneActivity.class.getName(), next.getComponent().getClassName());
    }
}
