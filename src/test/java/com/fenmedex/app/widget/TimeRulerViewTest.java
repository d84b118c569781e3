package com.fenmedex.app.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeRulerViewTest {

    private TimeRulerView ruler;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        ruler = new TimeRulerView(RuntimeEnvironment.getApplication(), null);
        ruler.layout(0, 0, 1000, 100);
        ruler.setOnTimeChangedListener((fromUser, seconds) -> changes.add(fromUser + ":" + seconds));
    }

    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        ruler.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        ruler.onTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, toX, 50, 0));
        ruler.onTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void draggingBringsTheTimeUnderTheFingerToTheIndicatorAsAUserSeek() {
        ruler.setCurrentTime(3600);
        assertEquals(3600, ruler.timeAt(500));
        int underFinger = ruler.timeAt(600);

        drag(600, 500);

        assertEquals(List.of("false:3600", "true:" + underFinger), changes);
        assertEquals(underFinger, ruler.timeAt(500));
    }

    @Test
    public void theDayEndsAtMidnightOnTheLeft() {
        ruler.setCurrentTime(100);
        drag(100, 900);
        drag(100, 900);

        assertEquals(List.of("false:100", "true:0"), changes);
    }
}
