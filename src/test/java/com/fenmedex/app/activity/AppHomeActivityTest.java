package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import com.fenmedex.app.R;
import com.fenmedex.app.fragment.AlarmMessageFragment;
import com.fenmedex.app.fragment.FeatureFlags;
import com.fenmedex.app.fragment.HomeFragment2;
import com.fenmedex.app.fragment.RewardFragment;
import com.fenmedex.app.fragment.ToolbarFragment;
import com.fenmedex.app.initializer.PushInitializer;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home: the five bottom tabs each show their own fragment and hide the others; the notification prompts. */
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

    /** The showing dialog whose title or message is text (the home's other requests may show theirs meanwhile). */
    private static AlertDialog shown(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
                if (message != null && text.equals(message.getText().toString())
                        || title != null && text.equals(title.getText().toString())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationPermissionIsAskedAndTheReminderComesBackAfterItsInterval() {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        shadowOf(notifications).setNotificationsEnabled(false);
        AppHomeActivity first = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        AlertDialog rationale = shown("开启通知权限，确保第一时间获取设备与账号相关的重要提醒");
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // the first start only notes the time; the reminder waits for notification_check_interval_primary
        long noted = PushInitializer.getPrimaryDialogShowTime(first);
        assertTrue(noted > 0);
        assertNull(shown("开启通知，不错过重要提醒"));

        PushInitializer.setPrimaryDialogShowTime(first, noted - PushInitializer.getPrimaryCheckInterval() - 1);
        AppHomeActivity later = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        AlertDialog reminder = shown("开启通知，不错过重要提醒");
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(later).getNextStartedActivity().getAction());
    }
}
