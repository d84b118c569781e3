package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ads.AdStandIn;

/** The ad layer against the ad stand-in: the ad switch, the paid-user gate and the event reports. */
@RunWith(RobolectricTestRunner.class)
public class AdLayerTest {

    Activity activity;

    @Before
    public void setUp() throws Exception {
        AdStandIn.start();
        AdStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the ad layer's network thread finish and then runs what it posted to the main thread. */
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            AdServer.EXECUTOR.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void answerPurchased(android.content.Context context, boolean purchased) throws Exception {
        AdSwitchChecker.getInstance().onPurchaseAnswer(context, new ObjectMapper()
                .readTree("{\"data\":{\"has_purchased\":" + purchased + "}}"));
    }

    @Test
    public void feedAdIsShownAndItsReportsReachTheAdServer() throws Exception {
        answerPurchased(activity, false);
        AdSwitchChecker.getInstance().init(activity);
        settle();
        NativeExpressAdProvider feed = new NativeExpressAdProvider();
        assertFalse(feed.isDisabled(activity));
        FrameLayout container = new FrameLayout(activity);
        boolean[] closed = {false};
        feed.onCreate(activity);
        feed.load(activity, 600, 0, container, null, () -> closed[0] = true, null);
        settle();
        assertEquals(1, container.getChildCount());
        assertTrue(AdStandIn.events().get(0).startsWith("show:feed:Activity:"));

        ViewGroup card = (ViewGroup) container.getChildAt(0);
        View close = card.getChildAt(1);
        close.performClick();
        settle();
        assertTrue(closed[0]);
        assertEquals(0, container.getChildCount());
        assertTrue(AdStandIn.events().get(1).startsWith("close:feed:"));
    }

    @Test
    public void adsAreOffWhenTheAdSwitchSaysSo() throws Exception {
        answerPurchased(activity, false);
        AdStandIn.setSwitch("splash", false);
        AdSwitchChecker.getInstance().init(activity);
        settle();
        assertTrue(AdSwitchChecker.getInstance().isSplashAdDisabled(activity));
        assertFalse(AdSwitchChecker.getInstance().isDisabled(activity, "interstitial"));
    }

    @Test
    public void adsAreOffForAPaidUser() throws Exception {
        AdSwitchChecker.getInstance().init(activity);
        settle();
        answerPurchased(activity, true);
        assertTrue(AdSwitchChecker.getInstance().isSplashAdDisabled(activity));
        assertTrue(new RewardAd().isDisabled(activity));
    }

    @Test
    public void failedAdRequestGoesToTheScreensErrorPath() throws Exception {
        answerPurchased(activity, false);
        AdStandIn.setSwitch("interstitial", false);
        InterstitialAdProvider interstitial = new InterstitialAdProvider();
        boolean[] loaded = {false};
        interstitial.onCreate(activity);
        interstitial.load(activity, () -> loaded[0] = true, null, null);
        settle();
        assertFalse(loaded[0]);
        interstitial.show(activity);
        assertTrue(AdStandIn.events().isEmpty());
    }

    @Test
    public void splashAdCountsDownAndSkipGoesOn() throws Exception {
        answerPurchased(activity, false);
        SplashAd splash = new SplashAd();
        FrameLayout container = new FrameLayout(activity);
        int[] goneOn = {0};
        splash.onCreate(activity);
        splash.show(activity, container, () -> goneOn[0]++);
        settle();
        android.widget.TextView skip = (android.widget.TextView) container.getChildAt(1);
        assertEquals("跳过 5", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("跳过 4", skip.getText().toString());
        skip.performClick();
        settle();
        assertEquals(1, goneOn[0]);
        assertTrue(AdStandIn.events().get(1).startsWith("skip:splash:"));
    }
}
