package com.fenmedex.app.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.backend.BackendSession.signInWithDevice;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.widget.TimeRulerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * The SD card's segments of the day reach the time ruler and one stream covers them; dragging
     * the ruler into the second segment sends a play command at that offset of the stream.
     */
    @Test
    public void listsTheDaysSegmentsAndSeeksByTheRuler() throws Exception {
        String id = signInWithDevice(backend, "13800000033", "SN33");
        backend.setSdCard(id, 32768);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long day = c.getTimeInMillis() / 1000;
        backend.addRecord(id, day + 3600, day + 4200, "FT_Moved");
        backend.addRecord(id, day + 7200, day + 7800, "FT_Person");

        Device device = new Device(id, "门口", "SN33", 1, 0, "WIFI", true, "standin", 0L, "ns-a");
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        idleUntil(() -> activity.currentSegment.getValue().isPresent(), 10000);
        assertEquals(2, activity.records.size());
        assertEquals(3600, activity.currentSegment.getValue().get().range.start);
        assertEquals(7800, activity.currentSegment.getValue().get().range.end);
        // The seek stream drops its first settled position (one second).
        idleUntil(() -> false, 1500);

        TimeRulerView ruler = activity.binding.layoutRecords.timeRuler;
        long t = SystemClock.uptimeMillis();
        float x = 300;
        ruler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        while (ruler.getCurrentTime() < 7300 && x > -100000) {
            x -= 2;
            ruler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        ruler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        int target = ruler.getCurrentTime();

        idleUntil(() -> !backend.playbackControls.isEmpty(), 5000);
        JsonNode control = backend.playbackControls.get(backend.playbackControls.size() - 1);
        assertEquals("play", control.path("command").asText());
        assertEquals(String.valueOf(target - 3600), control.path("range").asText());

        // The player's seek bar counts seconds of the stream: 3700 s in is 7300 s into the day.
        int sent = backend.playbackControls.size();
        activity.binding.layoutPlayer.seekBar.setProgress(3700);
        activity.seekBarChangeListener.onStopTrackingTouch(activity.binding.layoutPlayer.seekBar);
        idleUntil(() -> backend.playbackControls.size() > sent, 5000);
        assertEquals("3700", backend.playbackControls.get(sent).path("range").asText());
        // The surface a device's compositor gives the view, which the host has none of.
        activity.textureView.setSurfaceTexture(new SurfaceTexture(false));
        LiveScreenTest.snapshotIsSaved(activity.binding.layoutControls.buttonScreenshot);
    }

    /** The calendar button opens the month view; tapping yesterday lists yesterday's segments. */
    @Test
    public void aDayPickedInTheCalendarListsThatDaysSegments() throws Exception {
        String id = signInWithDevice(backend, "13800000034", "SN34");
        backend.setSdCard(id, 32768);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        long day = yesterday.getTimeInMillis() / 1000;
        backend.addRecord(id, day + 600, day + 900, "FT_Moved");

        Device device = new Device(id, "门口", "SN34", 1, 0, "WIFI", true, "standin", 0L, "ns-a");
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class,
                new Intent().putExtra("device", device)).setup().get();
        idleUntil(() -> false, 1000);
        assertEquals(0, activity.records.size());

        activity.binding.layoutRecords.buttonCalendar.performClick();
        MaterialCalendarView month = (MaterialCalendarView) ShadowDialog.getLatestDialog().findViewById(R.id.calendar_view3);
        CalendarDay target = CalendarDay.from(yesterday);
        if (dayView(month, target) == null) {
            month.goToPrevious();
            shadowOf(Looper.getMainLooper()).idle();
        }
        dayView(month, target).performClick();
        idleUntil(() -> activity.records.size() == 1, 10000);

        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), activity.selectedDate.getValue().get(Calendar.DAY_OF_MONTH));
        assertEquals(600, activity.records.get(0).range.start);
    }

    /** The calendar's cell (its package-private DayView) for a day, among the month pages laid out now; null if none. */
    private static View dayView(View view, CalendarDay day) throws ReflectiveOperationException {
        if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
            Method date = view.getClass().getMethod("getDate");
            date.setAccessible(true);
            if (day.equals(date.invoke(view))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayView(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
