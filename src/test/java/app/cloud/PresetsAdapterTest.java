package app.cloud;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmedex.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresetsAdapterTest {

    /** The camera screens list presets as buttons; a tap and a long press on one reach the adapter's child listeners. */
    @Test
    public void presetButtonShowsLabelAndReportsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(400, 800));
        PresetsAdapter adapter = new PresetsAdapter(activity);
        List<String> taps = new ArrayList<>();
        adapter.setOnItemChildClickListener((a, v, position) -> taps.add("click " + position));
        adapter.setOnItemChildLongClickListener((a, v, position) -> taps.add("long " + position));
        list.setAdapter(adapter);
        adapter.setNewInstance(new ArrayList<>(Arrays.asList(
                new PresetsAdapter.Preset(1, "门口"), new PresetsAdapter.Preset(2, "窗户"))));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        Button second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_presets);
        assertEquals("窗户", second.getText().toString());
        second.performClick();
        second.performLongClick();
        assertEquals(Arrays.asList("click 1", "long 1"), taps);
    }
}
