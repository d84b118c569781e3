package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cache.DeviceCache;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.CloudPlaybackBean;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.activity.adapter.MessageBean;
import com.fenmedex.app.activity.camera.MessageDetailActivity;
import com.fenmedex.app.activity.camera.CloudPlaybackActivity;
import com.fenmedex.app.activity.camera.MessageDetailCS2Activity;


import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The alarm message detail screens (plain and CS2 cameras) against the events the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailScreensTest extends SettingsScreenSupport {

    private final long today = startOfToday() + 1;
    private final long yesterday = today - 3601;

    private static boolean shows(List<MessageBean> messages, long timestamp) {
        return messages.size() == 1 && messages.get(0).timestamp == timestamp;
    }

    /** One event today and one yesterday of a paid camera; the screen opens on it by its id, as a push or the Event tab does. */
    private <A extends Activity> A openOnEvents(Class<A> type, Device camera) {
        backend.addEvent(camera.id, today, "1");
        backend.addEvent(camera.id, yesterday, "1");
        backend.setCloudPackage(camera.id, today + 86400);
        LiveScreens.startRemoteConfig();
        DeviceCache.DeviceCacheStore.put(camera.id, camera);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("deviceId", camera.id);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Previous day shows yesterday's event, next day today's again. */
    private void stepsBetweenDays(List<MessageBean> messages, View previous, View next) throws InterruptedException {
        previous.performClick();
        waitFor(() -> shows(messages, yesterday));
        assertEquals(yesterday, messages.get(0).timestamp);
        next.performClick();
        waitFor(() -> shows(messages, today));
        assertEquals(today, messages.get(0).timestamp);
    }

    /** Lays a message list out; its first row shows the event's picture (a bitmap, not the placeholder). */
    public static View firstRowWithItsPicture(RecyclerView list) throws InterruptedException {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        waitFor(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) row.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
        return row;
    }

    /** The clip the screen started for the event at eventTime: the CloudPlaybackActivity's "playback". */
    public static CloudPlaybackBean startedClip(Activity screen, long eventTime) throws InterruptedException {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(CloudPlaybackActivity.class.getName(), play.getComponent().getClassName());
        CloudPlaybackBean clip = play.getParcelableExtra("playback");
        assertTrue(clip.videoUrl, clip.videoUrl.endsWith("/" + eventTime + ".mp4"));
        return clip;
    }

    /** The day's event shows its picture; tapping it plays its clip, max_event_record_time seconds long; each day stepped to is listed. */
    @Test
    public void listsTheDaysEventAndStepsBetweenDays() throws Exception {
        MessageDetailActivity screen = openOnEvents(MessageDetailActivity.class, device);
        waitFor(() -> shows(screen.messages, today));
        assertEquals(today, screen.messages.get(0).timestamp);
        assertEquals("当前日期1条告警消息", screen.binding.countText.getText().toString());
        firstRowWithItsPicture(screen.binding.recyclerView).performClick();
        assertEquals(today + 60, startedClip(screen, today).endTime);
        stepsBetweenDays(screen.messages, screen.binding.lastButton, screen.binding.nextButton);
        // The list shows the day stepped to, not the rows of the day before.
        screen.binding.lastButton.performClick();
        waitFor(() -> shows(screen.messages, yesterday));
        RecyclerView list = screen.binding.recyclerView;
        list.layout(0, 0, 1080, 2000);
        assertEquals(screen.messages.get(0).time,
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_time)).getText().toString());
    }

    /** A CS2 camera's screen also selects the first event, shows its picture, downloads it and plays its clip. */
    @Test
    public void cs2SelectsTheDaysEventAndStepsBetweenDays() throws Exception {
        Device cs2 = new Device(device.id, "门口", "SN31", 1, 16384 | 32, "WIFI-x-cs2", true, "", 0L, "ns-a");
        MessageDetailCS2Activity screen = openOnEvents(MessageDetailCS2Activity.class, cs2);
        waitFor(() -> shows(screen.messages, today));
        assertEquals(0, (int) screen.selectedPosition.getValue());
        assertEquals(View.VISIBLE, screen.binding.downloadButton.getVisibility());
        waitFor(() -> screen.binding.bigImage.getDrawable() instanceof BitmapDrawable);
        assertTrue(screen.binding.bigImage.getDrawable() instanceof BitmapDrawable);
        screen.binding.downloadButton.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // utilcode's ToastUtils shows its text in a view of its own
        assertEquals("保存成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        screen.binding.playbackButton.performClick();
        startedClip(screen, today);
        stepsBetweenDays(screen.messages, screen.binding.lastButton, screen.binding.nextButton);
    }
}
