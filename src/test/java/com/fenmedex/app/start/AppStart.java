package com.fenmedex.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import java.io.File;
import java.io.FileOutputStream;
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
 * launched and each screen it leads to is followed. For every screen it prints the activity and its visible texts
 * and writes a screenshot to target/screens/. `-Dstart.agree=true` presses "agree" on the privacy consent screen
 * (a first start shows it); `-Dstart.steps=N` follows at most N screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Stands.start();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);

        boolean agree = Boolean.getBoolean("start.agree");
        int steps = Integer.getInteger("start.steps", 6);
        Intent next = launch;
        for (int i = 0; i < steps && next != null; i++) {
            Activity activity;
            try {
                activity = launch(next);
            } catch (ClassNotFoundException e) {
                System.out.println("SCREEN " + i + ": " + next.getComponent().getClassName() + " is not in the build yet");
                return;
            }
            Activity shown = activity;
            ShadowActivity shadow = shadowOf(activity);
            next = shadow.getNextStartedActivity();
            if (activity.isFinishing() && next != null) {
                // a screen that hands on at once (splash): follow it
                continue;
            }
            show(shown, i);
            if (agree && next == null && activity.getClass().getSimpleName().equals("InstructionActivity")) {
                click(activity.getWindow().getDecorView(), "agree");
                agree = false;
                next = shadow.getNextStartedActivity();
                if (next == null) {
                    // the consent screen returns its result to the screen that started it
                    next = launch;
                }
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

    static void show(Activity activity, int index) throws Exception {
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

    /** Clicks the first shown view whose id name contains the word (e.g. button_agree). */
    static boolean click(View view, String word) {
        if (!view.isShown()) {
            return false;
        }
        if (view.getId() != View.NO_ID && view.isClickable()
                && view.getResources().getResourceEntryName(view.getId()).contains(word)) {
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
