package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.await;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.camera.DetectionAlertActivity;

import app.api.DeviceApi;
import app.util.JsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoiceSelectActivityTest extends SettingsScreenSupport {

    /** Picking the alarm sound stores voice 4 on the device and hands it back to the caller. */
    @Test
    public void pickedVoiceIsSavedOnTheDevice() throws Exception {
        VoiceSelectActivity screen = open(VoiceSelectActivity.class, device);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(4, shadowOf(screen).getResultIntent().getIntExtra("voice", -1));
        assertEquals(4, awaitConfig(device.id, "QZ_voice_index", 4));
    }

    /** A camera reporting a custom recording (audio_record) is offered the voice screen from the detection settings. */
    @Test
    public void detectionSettingsReachTheVoiceScreen() throws Exception {
        await(DeviceApi.setConfig(device.id, JsonHelper.createObjectNode().put("QZModeOn", 1).put("audio_record", 1)));
        DetectionAlertActivity alerts = open(DetectionAlertActivity.class, device);
        waitFor(() -> alerts.binding.layoutVoiceSet.isShown());
        alerts.binding.layoutVoiceSet.performClick();
        VoiceSetActivity voice = Robolectric.buildActivity(VoiceSetActivity.class,
                shadowOf(alerts).getNextStartedActivity()).setup().get();
        voice.binding.layoutVoice.performClick();

        assertEquals(VoiceSelectActivity.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
    }
}
