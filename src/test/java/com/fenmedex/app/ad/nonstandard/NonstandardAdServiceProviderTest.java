package com.fenmedex.app.ad.nonstandard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ad.AdLayerTest.answerPurchased;
import static ad.AdLayerTest.settle;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ad.AdServer;
import ad.AdSwitchChecker;
import ad.NonStandardAdProvider;
import standin.ads.AdStandIn;

/** The device list's non-standard ad place: served by the ad stand-in through the JZ service ad, shut for a paid user. */
@RunWith(RobolectricTestRunner.class)
public class NonstandardAdServiceProviderTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
        AdStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AGConnectConfig.getInstance().applyDefault(Collections.singletonMap("nonstandard_ad_key", "ns-key"));
        // The ad switch as init keeps it, fetched here without init's backend question (paid or not is set below).
        AdSwitchChecker.prefs(activity).edit()
                .putString("slots", AdServer.fetchConfig(activity).optJSONObject("slots").toString()).apply();
    }

    @Test
    public void adIsServedUnderItsKeyAndClosingRunsOnDismiss() throws Exception {
        answerPurchased(activity, false);
        NonStandardAdProvider place = new NonStandardAdProvider(new NonstandardAdServiceProvider());
        assertFalse(place.isDisabled(activity));
        FrameLayout container = new FrameLayout(activity);
        boolean[] dismissed = {false};
        place.onCreate(activity);
        place.load(activity, container, () -> dismissed[0] = true);
        settle();
        assertEquals("nonstandard:ns-key", AdStandIn.requests().get(0));
        assertEquals(1, container.getChildCount());
        assertTrue(AdStandIn.events().get(0).startsWith("show:nonstandard:ns-key:"));

        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        settle();
        assertTrue(dismissed[0]);
        assertTrue(AdStandIn.events().get(1).startsWith("close:nonstandard:"));
        place.onDestroy(activity);
    }

    @Test
    public void placeIsShutForAPaidUserAndWithoutAKey() throws Exception {
        answerPurchased(activity, true);
        assertTrue(new NonStandardAdProvider(new NonstandardAdServiceProvider()).isDisabled(activity));

        answerPurchased(activity, false);
        AGConnectConfig.getInstance().applyDefault(Collections.singletonMap("nonstandard_ad_key", ""));
        assertTrue(new NonStandardAdProvider(new NonstandardAdServiceProvider()).isDisabled(activity));
    }
}
