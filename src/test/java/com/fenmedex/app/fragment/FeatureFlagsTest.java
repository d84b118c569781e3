package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.CameraActivity;
import com.fenmedex.app.activity.CameraActivityV2;
import com.fenmedex.app.activity.CameraDualV2Activity;
import com.fenmedex.app.activity.DeepLinkEntryActivity;
import com.fenmedex.app.activity.DeviceInfoActivity;
import com.fenmedex.app.activity.DeviceSetActivity;
import com.fenmedex.app.activity.share.DeviceShareActivity;
import com.fenmedex.app.activity.DeviceShortcutDispatcherActivity;
import com.fenmedex.app.activity.WelcomeActivity;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.camera.Camera2StitchActivity;
import com.fenmedex.app.activity.camera.CloudPlaybackActivity;
import com.fenmedex.app.activity.camera.LiveScreenTest;
import com.fenmedex.app.activity.camera.PlaybackActivity;
import com.fenmedex.app.activity.camera.PlaybackInternalActivity;
import com.fenmedex.app.activity.camera.PlaybackInternalCamera3StitchActivity;
import com.fenmedex.app.user.AuthStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.api.DeviceApi;
import app.api.ShareApi;
import app.bluetooth.BluetoothScanner;
import app.util.BitFlags;
import cache.DeviceCache;
import app.api.UserApi;
import app.util.HashUtil;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.observers.TestObserver;
import standin.backend.BackendTest;

/** The device list tab against the backend stand-in: list, empty view, rename, live-view and playback dispatch with their gates, nearby cameras. */
@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest extends BackendTest {

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T await(Maybe<T> maybe) throws InterruptedException {
        TestObserver<T> observer = maybe.test();
        idleUntil(() -> {
            try {
                return observer.await(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    static void signIn(String account) throws InterruptedException {
        backend.addUser(account, HashUtil.digestLowerCase("secret"));
        JsonNode token = await((Maybe<JsonNode>) UserApi.signIn(account, "secret", "phone")).path("data").path("appToken");
        AuthStore.getInstance().saveAppTokens(token.path("accessToken").asText(),
                token.path("refreshToken").asText(), token.path("expiresAt").asLong());
    }

    /** type "1": a Wi-Fi camera, "0": a 4G one. Returns the backend's device id. */
    static String register(String sn, String type) throws InterruptedException {
        return await((Maybe<JsonNode>) DeviceApi.registerDevice(sn, "1234", "ns-a", type)).path("data").path("deviceId").asText();
    }

    static FeatureFlags host() {
        // utilcode's own provider (UtilsFileProvider) does this in the app; Robolectric starts no providers.
        Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        FeatureFlags fragment = new FeatureFlags();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static List<Device> listed(FeatureFlags fragment) {
        return ((List<Object>) fragment.deviceAdapter.getData()).stream()
                .filter(entry -> entry instanceof FeatureFlags.DeviceListAdapter.DeviceEntry)
                .map(entry -> (Device) ((FeatureFlags.DeviceListAdapter.DeviceEntry) entry).b)
                .filter(device -> device.isCamera)
                .collect(Collectors.toList());
    }

    /** Lays the list out and returns the row showing the device with this backend id. */
    static View row(FeatureFlags fragment, String deviceId) {
        RecyclerView list = fragment.binding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<?> data = fragment.deviceAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            Object entry = data.get(i);
            if (entry instanceof FeatureFlags.DeviceListAdapter.DeviceEntry
                    && deviceId.equals(((Device) ((FeatureFlags.DeviceListAdapter.DeviceEntry) entry).b).name)) {
                return list.findViewHolderForAdapterPosition(i + fragment.deviceAdapter.getHeaderLayoutCount()).itemView;
            }
        }
        throw new AssertionError("no row for " + deviceId);
    }

    /** Presses the entry of the open menu that shows this word (hidden entries have none). */
    static void press(String word) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(word, 1, found.size());
        found.get(0).performClick();
    }

    /** Presses the row's playback button and returns the screen it starts. */
    static Intent playback(FeatureFlags fragment, String deviceId) throws InterruptedException {
        row(fragment, deviceId).findViewById(R.id.button_playback).performClick();
        idleUntil(() -> shadowOf(fragment.requireActivity()).peekNextStartedActivity() != null);
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    /** Lays the open package picker out and returns its row at this position. */
    static View pickerRow(int position) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A built-in playback screen's package row names the current package, its picker lists both, the second chosen is
     * named, and the screen reads the device's config again.
     */
    static void choosesTheSecondPackage(TextView row, String deviceId) throws InterruptedException {
        idleUntil(() -> row.isEnabled() && !"--".equals(row.getText().toString()));
        assertEquals("事件录像", row.getText().toString());
        assertTrue(row.isEnabled());
        row.performClick();
        View second = pickerRow(1);
        assertEquals(2, ((RecyclerView) second.getParent()).getAdapter().getItemCount());
        assertEquals("全天录像（限时）", ((TextView) second.findViewById(R.id.text_name)).getText().toString());
        second.performClick();
        idleUntil(() -> "全天录像".equals(row.getText().toString()));
        assertEquals("全天录像", row.getText().toString());
        idleUntil(() -> DeviceCache.packageDetails.get(deviceId).path("builtin_package_id").asInt() == 2);
    }

    static FeatureFlags hostWithDevices(int count) throws InterruptedException {
        FeatureFlags fragment = host();
        idleUntil(() -> listed(fragment).size() == count);
        assertEquals(count, listed(fragment).size());
        return fragment;
    }

    @Test
    public void listShowsTheUsersDevicesFromTheBackend() throws Exception {
        signIn("13900000001");
        String kitchen = register("SN701", "1");
        register("SN702", "0");
        await((Maybe<JsonNode>) DeviceApi.updateDeviceName(kitchen, "厨房"));

        FeatureFlags fragment = hostWithDevices(2);

        assertEquals("厨房", ((TextView) row(fragment, kitchen).findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.GONE, fragment.headerBinding.loadLayout.getVisibility());
    }

    @Test
    public void pullingTheListDownLoadsItAgain() throws Exception {
        signIn("13900000009");
        register("SN711", "1");
        FeatureFlags fragment = hostWithDevices(1);
        register("SN712", "1");

        View refresh = fragment.binding.refreshLayout;
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 500, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, 600, 0));
        idleUntil(() -> listed(fragment).size() == 2);

        assertEquals(2, listed(fragment).size());
    }

    @Test
    public void noDevicesShowsTheAddDeviceView() throws Exception {
        signIn("13900000002");

        FeatureFlags fragment = host();
        idleUntil(() -> fragment.headerBinding.addLayout.getVisibility() == View.VISIBLE
                && fragment.headerBinding.loadLayout.getVisibility() == View.GONE);

        assertTrue(listed(fragment).isEmpty());
        assertEquals(View.VISIBLE, fragment.headerBinding.addLayout.getVisibility());
        assertTrue(fragment.deviceAdapter.hasEmptyView());
    }

    @Test
    public void renameRefusesAnEmptyNameAndKeepsTheDialogOpen() throws Exception {
        signIn("13900000003");
        String id = register("SN703", "1");
        FeatureFlags fragment = hostWithDevices(1);

        row(fragment, id).findViewById(R.id.button_more).performClick();
        press("Rename");
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.edit_name);
        name.setText("   ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(rename.isShowing());
        assertEquals("不能为空", String.valueOf(name.getError()));
        List<Device> mine = await((Maybe<List<Device>>) DeviceApi.queryMyDevices());
        assertEquals("智能摄像头", mine.get(0).address);
    }

    /** A sleeping battery camera opens too (the live screen wakes it); a plain two-lens model opens the two-lens screen. */
    @Test
    public void openingADeviceStartsTheLiveScreenForItsChannels() throws Exception {
        signIn("13900000004");
        String single = register("SN704#aov", "1");
        backend.setBattery(single, 50, true);
        String stitched = register("SN705#stitch", "1");
        String dual = register("SN724#lens2", "1");
        FeatureFlags fragment = hostWithDevices(3);
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        idleUntil(() -> DeviceCache.aovStatus.containsKey(single));

        row(fragment, single).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivityV2.class.getName(), intent.getComponent().getClassName());
        assertEquals(single, ((Device) intent.getParcelableExtra("device")).name);

        row(fragment, stitched).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Camera2StitchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        row(fragment, dual).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CameraDualV2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineCameraGetsTheOfflineDialogInsteadOfTheLiveScreen() throws Exception {
        signIn("13900000005");
        String id = register("SN706", "1");
        backend.setOnline(id, false);
        FeatureFlags fragment = hostWithDevices(1);
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        TextView offline = row(fragment, id).findViewById(R.id.text_offline_message);
        idleUntil(() -> offline.isShown());
        assertEquals("设备已离线", offline.getText().toString());

        row(fragment, id).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.text_offline_message).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A 4G battery camera whose charge ran out says so on its row. */
    @Test
    public void emptyBatteryCameraSaysSoOnTheList() throws Exception {
        signIn("13900000013");
        String id = register("SN725#aov", "0");
        backend.setSimPackage(id, System.currentTimeMillis() / 1000 + 86400, 100);
        backend.setBattery(id, 0, false);
        FeatureFlags fragment = hostWithDevices(1);

        idleUntil(() -> "设备没电了，请尽快充电".equals(((TextView) row(fragment, id).findViewById(R.id.text_offline_message)).getText().toString()));
        assertTrue(row(fragment, id).findViewById(R.id.image_out_of_battery).isShown());
    }

    /** The alarm switch turned off is off when the list loads again, and turns on from there. */
    @Test
    public void alarmSwitchTurnsOffAndOnAgain() throws Exception {
        signIn("13900000012");
        String id = register("SN722", "1");
        FeatureFlags first = hostWithDevices(1);
        row(first, id).findViewById(R.id.button_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_alarm_switch).performClick();
        idleUntil(() -> !new BitFlags(listed(first).get(0).permission).hasFlag16());

        FeatureFlags again = host();
        idleUntil(() -> listed(again).size() == 1 && !new BitFlags(listed(again).get(0).permission).hasFlag16());
        row(again, id).findViewById(R.id.button_more).performClick();
        View alarms = ShadowDialog.getLatestDialog().findViewById(R.id.button_alarm_switch);
        assertFalse(alarms.isSelected());
        alarms.performClick();
        idleUntil(() -> new BitFlags(listed(again).get(0).permission).hasFlag16());
        assertTrue(new BitFlags(await((Maybe<List<Device>>) DeviceApi.queryMyDevices()).get(0).permission).hasFlag16());
    }

    @Test
    public void fourGCameraWithAnInactiveSimIsNotOpened() throws Exception {
        signIn("13900000006");
        String id = register("SN707", "0");
        FeatureFlags fragment = hostWithDevices(1);
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();

        row(fragment, id).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        // utilcode's ToastUtils shows its text in a view of its own
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("设备未激活", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playbackOpensTheSdTheBuiltInOrTheCloudPlaybackByThePackageState() throws Exception {
        signIn("13900000007");
        String plain = register("SN708", "1");
        String builtin = register("SN709", "1");
        String paid = register("SN713", "1");
        backend.setBuiltinPackage(builtin, 7);
        backend.addRecord(builtin, System.currentTimeMillis() / 1000 - 1, System.currentTimeMillis() / 1000, "FT_Moved");
        backend.setCloudPackage(paid, System.currentTimeMillis() / 1000 + 86400);
        boolean ads = FeatureFlags.adEnabled;
        FeatureFlags.adEnabled = true;
        try {
            FeatureFlags fragment = hostWithDevices(3);
            // the cloud badge: the paid row shows its package, the others the offer
            idleUntil(() -> row(fragment, paid).findViewById(R.id.layout_cloud_vip).getVisibility() == View.VISIBLE);
            assertEquals("云存储", ((TextView) row(fragment, paid).findViewById(R.id.text_cloud_type)).getText().toString());
            assertEquals(View.GONE, row(fragment, paid).findViewById(R.id.layout_cloud_ad).getVisibility());
            assertEquals(View.VISIBLE, row(fragment, plain).findViewById(R.id.layout_cloud_ad).getVisibility());

            assertEquals(PlaybackActivity.class.getName(), playback(fragment, plain).getComponent().getClassName());

            Intent internal = playback(fragment, builtin);
            assertEquals(PlaybackInternalActivity.class.getName(), internal.getComponent().getClassName());
            // the built-in storage screen lists the day's recording
            ActivityController<PlaybackInternalActivity> opened = Robolectric.buildActivity(PlaybackInternalActivity.class, internal).setup();
            PlaybackInternalActivity storage = opened.get();
            idleUntil(() -> storage.playbackList.size() == 1);
            assertEquals(1, storage.playbackList.size());
            ((TextureView) storage.binding.video.playerView.getVideoSurfaceView()).setSurfaceTexture(new SurfaceTexture(false));
            LiveScreenTest.snapshotIsSaved(storage.binding.portraitMenu.buttonScreenshot);
            // the chosen package is kept: the screen opened again names it
            choosesTheSecondPackage(storage.binding.rule.buttonBuiltinPackage, builtin);
            opened.pause().stop().destroy();
            TextView again = Robolectric.buildActivity(PlaybackInternalActivity.class, playback(fragment, builtin)).setup().get().binding.rule.buttonBuiltinPackage;
            idleUntil(() -> "全天录像".equals(again.getText().toString()));
            assertEquals("全天录像", again.getText().toString());

            assertEquals(CloudPlaybackActivity.class.getName(), playback(fragment, paid).getComponent().getClassName());
        } finally {
            FeatureFlags.adEnabled = ads;
        }
    }

    @Test
    public void stitchBuiltInPlaybackKeepsTheChosenPackageAndASharedUserMayNotChoose() throws Exception {
        signIn("13900000014");
        String id = register("SN735#stitch", "1");
        backend.setBuiltinPackage(id, 7);
        FeatureFlags fragment = hostWithDevices(1);
        Intent intent = playback(fragment, id);
        assertEquals(PlaybackInternalCamera3StitchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlaybackInternalCamera3StitchActivity> opened = Robolectric.buildActivity(PlaybackInternalCamera3StitchActivity.class, intent).setup();
        choosesTheSecondPackage(opened.get().viewBinding.ruleLayout.buttonBuiltinPackage, id);
        opened.pause().stop().destroy();
        TextView again = Robolectric.buildActivity(PlaybackInternalCamera3StitchActivity.class, playback(fragment, id)).setup().get().viewBinding.ruleLayout.buttonBuiltinPackage;
        idleUntil(() -> "全天录像".equals(again.getText().toString()));
        assertEquals("全天录像", again.getText().toString());

        // shared for playback (4) only, without the operate permission (16384)
        String code = await((Maybe<JsonNode>) ShareApi.createShareCode(id, 4, "门口")).path("data").path("code").asText();
        signIn("13900000015");
        await((Maybe<JsonNode>) ShareApi.acceptShare(code));
        FeatureFlags sharedList = hostWithDevices(1);
        // the owner's cached list shows first; the shared user's own row carries permission 4
        idleUntil(() -> listed(sharedList).get(0).type == 4);
        PlaybackInternalCamera3StitchActivity shared = Robolectric.buildActivity(PlaybackInternalCamera3StitchActivity.class, playback(sharedList, id)).setup().get();
        TextView row = shared.viewBinding.ruleLayout.buttonBuiltinPackage;
        idleUntil(() -> "全天录像".equals(row.getText().toString()));
        row.performClick();
        pickerRow(0).performClick();
        idleUntil(() -> shared.getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        DialogFragment refused = (DialogFragment) shared.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        assertEquals("没有操作权限", ((TextView) refused.requireDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nearbyCamerasFoundByTheScanAreListedOnceEach() throws Exception {
        signIn("13900000008");
        FeatureFlags fragment = host();
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

        fragment.scanCallback.onDeviceFound(new BluetoothScanner.ScannedDevice(bluetooth.getRemoteDevice("00:11:22:33:44:55"), "SN710", 1));
        shadowOf(Looper.getMainLooper()).idle();
        fragment.scanCallback.onDeviceFound(new BluetoothScanner.ScannedDevice(bluetooth.getRemoteDevice("00:11:22:33:44:55"), "SN710", 1));
        fragment.scanCallback.onDeviceFound(new BluetoothScanner.ScannedDevice(bluetooth.getRemoteDevice("00:11:22:33:44:66"), "SN711", 1));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.offlineDialog.getDialog();
        assertTrue(dialog.isShowing());
        RecyclerView found = dialog.findViewById(R.id.recycler_view);
        assertEquals(2, found.getAdapter().getItemCount());
    }

    @Test
    public void theRowMenusEntriesOpenTheirScreensByTheirWords() throws Exception {
        signIn("13900000012");
        String id = register("SN722", "1");
        FeatureFlags fragment = hostWithDevices(1);
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();

        String[][] entries = {{"Settings", DeviceSetActivity.class.getName()}, {"Share", DeviceShareActivity.class.getName()},
                {"SN722", DeviceInfoActivity.class.getName()}};
        for (String[] entry : entries) {
            row(fragment, id).performLongClick();
            press(entry[0]);
            assertEquals(entry[0], entry[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pinnedShortcutOpensItsCameraThroughTheAppsStart() throws Exception {
        signIn("13900000011");
        String id = register("SN721", "1");
        FeatureFlags fragment = hostWithDevices(1);

        row(fragment, id).performLongClick();
        press("Pin shortcut");
        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        String entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(shortcut, 0).activityInfo.name;
        assertEquals(DeepLinkEntryActivity.class.getName(), entry);

        // the launcher starts the link's entry; the app goes through its start to the home screen, which opens it
        DeepLinkEntryActivity entryScreen = Robolectric.buildActivity(DeepLinkEntryActivity.class, shortcut).setup().get();
        idleUntil(() -> shadowOf(entryScreen).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entryScreen).getNextStartedActivity().getComponent().getClassName());
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        Intent dispatch = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceShortcutDispatcherActivity.class.getName(), dispatch.getComponent().getClassName());
        DeviceShortcutDispatcherActivity dispatcher = Robolectric.buildActivity(DeviceShortcutDispatcherActivity.class, dispatch).setup().get();
        idleUntil(() -> shadowOf(dispatcher).peekNextStartedActivity() != null);
        Intent live = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(id, ((Device) live.getParcelableExtra("device")).name);
    }
}
