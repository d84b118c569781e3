package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the app comes to the foreground PushInitializer clears the launcher badge:
 * BadgeManager.getInstance(context).updateBadgeCount(0), through the home launcher's own badge way.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BadgeManager.instance = null;
    }

    private void setHomeLauncher(String packageName) {
        ComponentName home = new ComponentName(packageName, packageName + ".Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    /** The Huawei launcher's badge provider: records the call it gets. */
    public static class HuaweiBadgeProvider extends ContentProvider {
        static String method;
        static Bundle extras;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            HuaweiBadgeProvider.method = method;
            HuaweiBadgeProvider.extras = extras;
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void huaweiLauncherBadgeIsClearedForTheLauncherActivity() {
        Robolectric.buildContentProvider(HuaweiBadgeProvider.class).create("com.huawei.android.launcher.settings");
        setHomeLauncher("com.huawei.android.launcher");

        BadgeManager.getInstance(app).updateBadgeCount(0);

        assertEquals("change_badge", HuaweiBadgeProvider.method);
        assertEquals(0, HuaweiBadgeProvider.extras.getInt("badgenumber", -1));
        assertEquals(app.getPackageName(), HuaweiBadgeProvider.extras.getString("package"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(launch.getComponent().getClassName(), HuaweiBadgeProvider.extras.getString("class"));
    }

    @Test
    public void unknownLauncherGetsTheCommonBadgeBroadcast() {
        setHomeLauncher("org.example.launcher");

        BadgeManager.getInstance(app).updateBadgeCount(3);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", sent.get(0).getAction());
        assertEquals(3, sent.get(0).getIntExtra("badge_count", -1));
    }

    @Test
    public void withoutAHomeLauncherNothingIsSent() {
        BadgeManager manager = BadgeManager.getInstance(app);
        manager.updateBadgeCount(0);
        assertNull(manager.launcher);
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
    }
}
