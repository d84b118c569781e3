package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fenmedex.app.R;
import com.fenmedex.app.fragment.AlarmMessageFragment;
import com.fenmedex.app.fragment.FeatureFlags;
import com.fenmedex.app.fragment.HomeFragment2;
import com.fenmedex.app.fragment.RewardFragment;
import com.fenmedex.app.fragment.ToolbarFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home: the five bottom tabs each show their own fragment and hide the others. */
@RunWith(RobolectricTestRunner.class)
public class AppHomeActivityTest {

    @Test
    public void fiveTabsShowTheirFragments() {
        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        int[] tabs = {R.id.navigation_event, R.id.navigation_me, R.id.navigation_mall, R.id.navigation_reward, R.id.navigation_device};
        Class<?>[] shown = {AlarmMessageFragment.class, HomeFragment2.class, ToolbarFragment.class, RewardFragment.class, FeatureFlags.class};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j <= i; j++) {
                Fragment tab = home.getSupportFragmentManager().findFragmentByTag(shown[j].getName());
                assertEquals(shown[j].getSimpleName(), i == j, tab.isVisible());
            }
        }
    }
}
