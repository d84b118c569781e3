package com.fenmedex.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The program's start in its host, Robolectric (README: `mvn -B -q test -Dtest=AppStart`): the stand-ins start, the
 * App comes from the manifest, the androidx.startup provider runs, then the manifest's launcher activity is
 * launched and each screen it leads to is followed: splash, privacy consent, the splash ad screen, the welcome pages,
 * login and the home screen with its five tabs. For every screen (and home tab) it prints the activity and its
 * visible texts and writes a screenshot to target/screens/.
 * <ul>
 * <li>`-Dstart.agree=true` presses "agree" on the privacy consent screen (a first start shows it);</li>
 * <li>the welcome pages are swiped to the last one and "done" is pressed;</li>
 * <li>`-Dstart.login=WORD` ticks the agreement box on the login screen and presses the sign-in button whose id
 * holds WORD (`qq`, `weixin`, `qiniu` = one-key, `phone`); the sign-in stand-ins answer as the run chooses
 * (`-Dstandin.qq=signin`, with QQ on the phone, `-Dstandin.yidun=signin`, see README);</li>
 * <li>`-Dstart.steps=N` follows at most N screens.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Stands.start();
        Application app = RuntimeEnvironment.getApplication();
        if (System.getProperty("standin.qq") != null) {
            // the QQ stand-in answers as the QQ app would: the phone has QQ
            PackageInfo qq = new PackageInfo();
            qq.packageName = "com.tencent.mobileqq";
            shadowOf(app.getPackageManager()).installPackage(qq);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);

        boolean agree = Boolean.getBoolean("start.agree");
        int steps = Integer.getInteger("start.steps", 10);
        Intent next = launch;
        for (int i = 0; i < steps && next != null; i++) {
            Activity activity;
            try {
                activity = launch(next);
            } catch (ClassNotFoundException e) {
                System.out.println("SCREEN " + i + ": " + next.getComponent().getClassName() + " is not in the build yet");
                return;
            }
            ShadowActivity shadow = shadowOf(activity);
            next = shadow.getNextStartedActivity();
            if (activity.isFinishing() && next != null) {
                // a screen that hands on at once (splash): follow it
                continue;
            }
            show(activity, i + "");
            switch (activity.getClass().getSimpleName()) {
                case "InstructionActivity":
                    if (agree && next == null) {
                        click(activity.getWindow().getDecorView(), "agree");
                        agree = false;
                        next = shadow.getNextStartedActivity();
                        if (next == null) {
                            // the consent screen returns its result to the screen that started it
                            next = launch;
                        }
                    }
                    break;
                case "AdActivity":
                    // the splash ad runs its countdown, then the screen goes on by itself
                    next = waitForNext(activity, next);
                    break;
                case "WelcomeActivity":
                    next = leaveWelcome(activity, i);
                    break;
                case "LoginActivity":
                    next = signIn(activity, next);
                    break;
                case "AppHomeActivity":
                    showTabs(activity, i);
                    return;
                default:
                    break;
            }
        }
    }

    static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the main looper with its clock (at most 10 s) until the screen starts the next one. */
    static Intent waitForNext(Activity activity, Intent started) {
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(activity).getNextStartedActivity();
        }
        return started;
    }

    /** Swipes the welcome pages to the last one (where the done button shows) and presses done. */
    static Intent leaveWelcome(Activity activity, int index) throws Exception {
        ViewPager pages = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pages == null || pages.getAdapter() == null) {
            return null;
        }
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, index + "-last-page");
        click(activity.getWindow().getDecorView(), "done");
        return shadowOf(activity).getNextStartedActivity();
    }

    /** With -Dstart.login=WORD: ticks the agreement box and presses the sign-in button whose id holds WORD. */
    static Intent signIn(Activity activity, Intent started) {
        String word = System.getProperty("start.login", "");
        if (started != null || word.isEmpty()) {
            return started;
        }
        View root = activity.getWindow().getDecorView();
        click(root, "check_box");
        if (!click(root, word)) {
            System.out.println("  no sign-in button '" + word + "' is shown");
            return null;
        }
        return waitForNext(activity, null);
    }

    /** Selects each bottom tab of the home screen in turn and shows it. */
    static void showTabs(Activity activity, int index) throws Exception {
        NavigationBarView navigation = find(activity.getWindow().getDecorView(), NavigationBarView.class);
        Menu menu = navigation.getMenu();
        for (int t = 0; t < menu.size(); t++) {
            navigation.setSelectedItemId(menu.getItem(t).getItemId());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            show(activity, index + "-tab-" + menu.getItem(t).getTitle());
        }
    }

    static void show(Activity activity, String index) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + index + ": " + activity.getClass().getName());
        for (String t : texts) {
            System.out.println("  text: " + t);
        }
        int w = root.getWidth() > 0 ? root.getWidth() : 1080, h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.screens", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + png.getAbsolutePath());
    }

    static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The first view of the given type in the tree. */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generatedId) {
            return "";
        }
    }

    /** Clicks the first shown view whose id name contains the word (e.g. button_agree). */
    static boolean click(View view, String word) {
        if (!view.isShown()) {
            return false;
        }
        if (view.isClickable() && idName(view).contains(word)) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), word)) {
                    return true;
                }
            }
        }
        return false;
    }
}
