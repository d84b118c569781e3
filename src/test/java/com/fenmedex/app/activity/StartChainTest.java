package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenmedex.app.activity.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The start: the manifest's launcher, privacy consent (agree), the splash ad layer, the welcome pages, then login. */
@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    public void launcherConsentWelcomePagesThenLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, main).setup();
        ShadowActivity shadowSplash = shadowOf(splash.get());
        Intent consent = shadowSplash.getNextStartedActivityForResult().intent;
        assertEquals(InstructionActivity.class.getName(), consent.getComponent().getClassName());
        Robolectric.buildActivity(InstructionActivity.class, consent).setup().get().onAgreeClicked(null);
        shadowSplash.receiveResult(consent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent ad = shadowSplash.getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        Intent welcome = shadowOf(Robolectric.buildActivity(AdActivity.class, ad).setup().get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity pages = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        int last = pages.pagerAdapter.getCount() - 1;
        for (int i = 1; i <= last; i++) {
            pages.binding.viewPager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, pages.binding.buttonDone.getVisibility());
        pages.binding.buttonDone.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(pages).getNextStartedActivity().getComponent().getClassName());
    }
}
