package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link from outside goes through the normal start (welcome, login ...) and the home screen then opens it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkEntryActivityTest {

    @Test
    public void outsideLinkOpensOnceHomeIsReached() {
        Uri link = Uri.parse("yyzl://fenmedex/demo?room=7");
        DeepLinkEntryActivity entry = Robolectric.buildActivity(DeepLinkEntryActivity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        AppHomeActivity home = Robolectric.buildActivity(AppHomeActivity.class).setup().get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DeepLinkDemoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, opened.getData());
    }
}
