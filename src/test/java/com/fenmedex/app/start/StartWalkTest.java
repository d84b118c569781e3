package com.fenmedex.app.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.navigation.NavigationBarView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.api.DeviceApi;
import io.reactivex.rxjava3.observers.TestObserver;
import standin.ads.AdStandIn;
import standin.backend.BackendTest;

/**
 * The way in from the start on a phone of 360 by 740 dp, by touch: consent, the welcome pages, one-key sign-in and
 * the home screen's tabs, the user's camera from the device list, the clear-cache dialog of the Me tab and the add-device screen. Every screen on the way must show its controls and texts with a size, on the screen, where
 * a touch reaches them (ScreenCheck).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
public class StartWalkTest extends BackendTest {

    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyScreenFromTheStartShowsItsControlsWhereATouchReachesThem() throws Exception {
        AdStandIn.start();
        System.setProperty("standin.yidun", "signin");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            launch.setClassName(app, found.get(0).activityInfo.name);

            Activity consent = follow(launch, "InstructionActivity");
            check(consent, "walk-consent");
            touch(consent, "button_agree");
            Activity ad = follow(launch, "AdActivity");
            Activity welcome = follow(AppStart.waitForNext(ad, shadowOf(ad).getNextStartedActivity()), "WelcomeActivity");
            ViewPager pages = AppStart.find(welcome.getWindow().getDecorView(), ViewPager.class);
            check(welcome, "walk-welcome");
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            check(welcome, "walk-welcome-last");
            touch(welcome, "button_done");
            Activity login = follow(shadowOf(welcome).getNextStartedActivity(), "LoginActivity");
            check(login, "walk-login");
            touch(login, "check_box");
            touch(login, "button_qiniu_login");
            Intent toHome = AppStart.waitForNext(login, null);
            TestObserver<JsonNode> camera = DeviceApi.registerDevice("SN901", "1234", "ns-a", "1").test();
            while (!camera.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            Activity home = follow(toHome, "AppHomeActivity");
            NavigationBarView navigation = AppStart.find(home.getWindow().getDecorView(), NavigationBarView.class);
            for (int t = 0; t < navigation.getMenu().size(); t++) {
                ScreenCheck.touch(home, navigation.findViewById(navigation.getMenu().getItem(t).getItemId()));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                check(home, "walk-home-" + t);
            }
            ScreenCheck.touch(home, navigation.findViewById(navigation.getMenu().getItem(0).getItemId()));
            RecyclerView list = AppStart.find(home.getWindow().getDecorView(), RecyclerView.class);
            View row = byId(list, "text_name");
            while (row.getParent() != list) {
                row = (View) row.getParent();
            }
            ScreenCheck.touch(home, row);
            check(follow(AppStart.waitForNext(home, null), "CameraActivityV2"), "walk-camera");
            ScreenCheck.touch(home, navigation.findViewById(navigation.getMenu().getItem(4).getItemId()));
            touch(home, "button_clear");
            check(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "walk-home-clear-cache");
            ShadowDialog.getLatestDialog().dismiss();
            ScreenCheck.touch(home, navigation.findViewById(navigation.getMenu().getItem(0).getItemId()));
            touch(home, "button_add");
            check(follow(shadowOf(home).getNextStartedActivity(), "DeviceAddScanActivity"), "walk-add-device");
        } finally {
            System.clearProperty("standin.yidun");
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Launches the screen (following those that hand on by themselves) and checks it is the expected one. */
    private static Activity follow(Intent next, String expected) throws Exception {
        Activity activity = AppStart.launch(next);
        while (!activity.getClass().getSimpleName().equals(expected)) {
            Intent started = AppStart.waitForNext(activity, null);
            if (started == null) {
                break;
            }
            activity = AppStart.launch(started);
        }
        assertTrue(activity.getClass().getName(), activity.getClass().getSimpleName().equals(expected));
        return activity;
    }

    private void check(Activity activity, String name) throws Exception {
        check(activity.getWindow().getDecorView(), name + "-" + activity.getClass().getSimpleName());
    }

    private void check(View root, String name) throws Exception {
        for (String fault : ScreenCheck.check(root, name)) {
            faults.add(name + ": " + fault);
        }
    }

    private void touch(Activity activity, String idName) {
        View view = byId(activity.getWindow().getDecorView(), idName);
        assertTrue(idName + " is not shown", view != null);
        ScreenCheck.touch(activity, view);
    }

    private static View byId(View view, String idName) {
        if (view.isShown() && AppStart.idName(view).equals(idName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byId(group.getChildAt(i), idName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
