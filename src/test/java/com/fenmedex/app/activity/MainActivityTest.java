package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenmedex.app.R;
import com.fenmedex.app.fragment.DashboardFragment;
import com.fenmedex.app.fragment.HomeFragment;
import com.fenmedex.app.fragment.NotificationFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The older home, started by its manifest entry (an explicit intent: nothing in the code starts it).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchTheirFragmentsTheDashboardButtonRelabelsOnceAndTheNotificationTabCallsBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        String prefix = MainActivity.class.getName() + ":";
        Fragment home = fm.findFragmentByTag(prefix + HomeFragment.class.getName());
        assertTrue(home.isVisible());
        assertEquals("Home", activity.getTitle().toString());

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        shadowOf(Looper.getMainLooper()).idle();
        Button pressable = ((DashboardFragment) fm.findFragmentByTag(prefix + DashboardFragment.class.getName()))
                .binding.pressableButton;
        assertEquals("change:", pressable.getText().toString());
        pressable.setText("go");
        assertEquals("done:go", pressable.getText().toString());

        navigation.setSelectedItemId(R.id.navigation_notifications);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationFragment notifications =
                (NotificationFragment) fm.findFragmentByTag(prefix + NotificationFragment.class.getName());
        assertTrue(home.isHidden());
        assertEquals("Notifications", activity.getTitle().toString());

        notifications.binding.actionButton.performClick();
        assertEquals("NotificationFragment:来自fragment的回调", ShadowToast.getTextOfLatestToast());
    }
}
