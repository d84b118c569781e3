package com.fenmedex.app.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenmedex.app.activity.LiveScreens.open;
import static com.fenmedex.app.activity.LiveScreens.waitFor;
import static com.fenmedex.app.activity.SettingsScreenSupport.awaitConfig;
import static standin.backend.BackendSession.await;
import static standin.backend.BackendSession.signInWithDevice;

import android.Manifest;
import android.util.Base64;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.api.DeviceApi;
import app.audio.AudioConverter;
import app.event.DeviceStateEvent;
import app.util.EventBus;
import app.util.JsonHelper;
import cache.DeviceCache;
import standin.backend.BackendStandIn;

/** The single-camera live screen's controls, each reaching the device through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveControlsTest {

    private BackendStandIn backend;
    private String id;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        id = signInWithDevice(backend, "13800000041", "SN41#live");
    }

    @After
    public void stopBackend() {
        ShadowAudioRecord.clearSource();
        backend.stop();
    }

    /** Opens the live screen on the bound camera with the permission bits and model the device list gives it. */
    private CameraActivityV2 openLive(int permission, String model) {
        CameraActivityV2 screen = open(CameraActivityV2.class,
                new Device(id, "门口", "SN41", 1, permission, model, true, "standin", 0L, "ns-a"));
        waitFor(() -> screen.player != null && screen.player.isPlaying());
        return screen;
    }

    /** What the camera reports of its settings before the screen opens (the stand-in keeps them as the device). */
    private void deviceReports(String json) throws Exception {
        await(DeviceApi.setConfig(id, JsonHelper.readTree(json)));
    }

    /** Talk records the microphone (8 kHz) and posts each chunk, base64, to the talk URL the backend gave. */
    @Test
    public void talkSendsTheMicrophoneToTheTalkUrl() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 1000);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        CameraActivityV2 screen = openLive(0, "WIFI");

        screen.viewBinding.layoutPortraitControl.buttonTalk.performClick();
        waitFor(() -> !backend.talkAudio.isEmpty());
        screen.viewBinding.layoutPortraitControl.buttonTalk.performClick();
        waitFor(() -> !screen.talkActive.getValue());

        byte[] sent = Base64.decode(backend.talkAudio.get(0), Base64.DEFAULT);
        byte[] expected = new byte[sent.length];
        short[] samples = new short[sent.length];
        Arrays.fill(samples, (short) 1000);
        AudioConverter.convert(samples, 0, expected, sent.length);
        assertTrue(sent.length > 0);
        assertArrayEquals(expected, sent);
    }

    /** With an LED mode reported, the white light opens its panel: brightness and mode go to the device. */
    @Test
    public void whiteLightBrightnessAndModeGoToTheDevice() throws Exception {
        deviceReports("{\"LedMode\":1,\"LedDuty\":30,\"LedOn\":0}");
        CameraActivityV2 screen = openLive(0, "WIFI");
        waitFor(() -> screen.ledMode.getValue().isPresent());

        screen.viewBinding.layoutPortraitControl.buttonWhiteLight.performClick();
        assertEquals(View.VISIBLE, screen.viewBinding.layoutPortraitControl.layoutLedSet.getVisibility());
        SeekBar brightness = screen.viewBinding.layoutPortraitControl.seekBar;
        assertEquals(30, brightness.getProgress());
        brightness.setProgress(70);
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        assertEquals(70, awaitConfig(id, "LedDuty", 70));

        screen.viewBinding.layoutPortraitControl.layoutLedMode.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_auto).performClick();
        assertEquals(0, awaitConfig(id, "LedMode", 0));
    }

    /** A camera with light control (bit 16384) shows the deterrent button, which fires one sound-and-light alarm. */
    @Test
    public void deterrentFiresOneSoundAndLightAlarm() throws Exception {
        CameraActivityV2 screen = openLive(16384, "WIFI");

        assertEquals(View.VISIBLE, screen.viewBinding.layoutPortraitControl.buttonBanish.getVisibility());
        screen.viewBinding.layoutPortraitControl.buttonBanish.performClick();
        assertEquals(1, awaitConfig(id, "QZOneshot", 1));
    }

    /** The picture-quality popup sets the device's LVQ level. */
    @Test
    public void pictureQualityPopupSetsTheLevel() throws Exception {
        deviceReports("{\"LVQ\":0}");
        CameraActivityV2 screen = openLive(16384, "WIFI");
        waitFor(() -> screen.deviceState.getValue().has("LVQ"));

        screen.viewBinding.layoutPortraitControl.buttonLvq.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button_lvq1).performClick();
        assertEquals(1, awaitConfig(id, "LVQ", 1));
        assertEquals(1, (int) screen.lvqLevel.getValue());
    }

    /** A sleeping battery camera is woken by the screen; its charge, low-battery warning and signal show. */
    @Test
    public void batteryCameraIsWokenAndShowsChargeAndSignal() throws Exception {
        backend.setBattery(id, 12, true);
        backend.setRssi(id, -60);
        CameraActivityV2 screen = openLive(0, "WIFI-standin-aov");

        waitFor(() -> DeviceCache.aovStatus.getOrDefault(id, JsonHelper.createObjectNode()).path("sip_online").asBoolean());
        waitFor(() -> screen.signalView.getValue() == -60);
        // The home's status service tells open screens that the battery states were read again.
        EventBus.getInstance().post(new DeviceStateEvent());

        assertEquals(View.VISIBLE, screen.viewBinding.layoutVideo.layoutBattery.getVisibility());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("低电量提示", ((TextView) warning.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** A pan-tilt camera (bit 1) reporting motor_reset offers calibration in the live screen's "more" menu. */
    @Test
    public void moreMenuCalibratesTheMotor() throws Exception {
        deviceReports("{\"MotorReset\":0}");
        CameraActivityV2 screen = openLive(1, "WIFI");
        waitFor(() -> screen.deviceState.getValue().has("motor_reset"));

        screen.viewBinding.layoutPortraitControl.buttonMore.performClick();
        View reset = ShadowDialog.getLatestDialog().findViewById(R.id.button_motor_reset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        assertEquals(1, awaitConfig(id, "MotorReset", 1));
    }

    /** Cloud playback stays shut for a cloud-capable camera (bit 4) until the test gives it a package. */
    @Test
    public void cloudPlaybackOpensOnlyWithAPackage() throws Exception {
        CameraActivityV2 unpaid = openLive(4, "WIFI");
        waitFor(() -> !unpaid.deviceConfigJson.getValue().isEmpty());
        assertEquals(View.GONE, unpaid.viewBinding.layoutPortraitControl.imageCloudVip1.getVisibility());
        assertEquals(View.VISIBLE, unpaid.viewBinding.layoutPortraitControl.imageCloudAd.getVisibility());

        backend.setCloudPackage(id, System.currentTimeMillis() / 1000 + 86400);
        CameraActivityV2 paid = openLive(4, "WIFI");
        waitFor(() -> paid.viewBinding.layoutPortraitControl.imageCloudVip1.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paid.viewBinding.layoutPortraitControl.imageCloudAd.getVisibility());
    }
}
