package com.fenmedex.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.fenmedex.app.activity.CameraActivity;
import com.fenmedex.app.activity.CameraDualActivity;
import com.fenmedex.app.activity.adapter.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cache.DeviceCache;

import java.time.Duration;

import java.util.List;

import standin.backend.BackendTest;

/** The older device list (nothing hosts it in the app): devices from the backend stand-in, live view by channels. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest extends BackendTest {

    @Test
    public void listedDevicesOpenTheSingleOrTheDualLiveView() throws Exception {
        FeatureFlagsTest.signIn("13900000101");
        String single = FeatureFlagsTest.register("SN801", "1");
        String dual = FeatureFlagsTest.register("SN802#stitch", "1");
        DeviceListFragment fragment = openList();
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        FeatureFlagsTest.idleUntil(() -> fragment.adapter.getData().size() == 2);

        RecyclerView list = fragment.binding.recyclerView;
        List<DeviceListFragment.DeviceAdapter.BaseSectionEntry> data = fragment.adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            Device device = (Device) data.get(i).t;
            layOut(list);
            list.findViewHolderForAdapterPosition(i + fragment.adapter.getHeaderLayoutCount()).itemView.performClick();
            FeatureFlagsTest.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals((single.equals(device.id) ? CameraActivity.class : CameraDualActivity.class).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Holding a finger on a row opens its menu; lifting it does not open the device as well. */
    @Test
    public void longPressOpensTheMenuOnly() throws Exception {
        FeatureFlagsTest.signIn("13900000102");
        String id = FeatureFlagsTest.register("SN803", "1");
        DeviceListFragment fragment = openList();
        AppCompatActivity activity = (AppCompatActivity) fragment.requireActivity();
        FeatureFlagsTest.idleUntil(() -> fragment.adapter.getData().size() == 1 && DeviceCache.states.get(id) != null);

        RecyclerView list = fragment.binding.recyclerView;
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(fragment.adapter.getHeaderLayoutCount()).itemView;
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    private static DeviceListFragment openList() {
        Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        DeviceListFragment fragment = new DeviceListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
