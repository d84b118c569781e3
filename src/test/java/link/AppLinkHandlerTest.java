package link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.fenmedex.app.activity.DeepLinkDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLinkHandlerTest {

    private DeepLinkDemoActivity start(Intent intent) {
        return Robolectric.buildActivity(DeepLinkDemoActivity.class, intent).setup().get();
    }

    @Test
    public void inAppLinkOpensItsScreenWithTheLinkParameters() {
        DeepLinkDemoActivity from = start(new Intent());
        assertEquals("我是从其它Activity启动的", from.binding.messageText.getText().toString());

        assertTrue(AppLinkHandler.handle(from, Uri.parse("yyzl://internal/demo?room=7")));

        Intent routed = shadowOf(from).getNextStartedActivity();
        assertEquals(DeepLinkDemoActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("7", routed.getStringExtra("room"));
        assertTrue(start(routed).binding.messageText.getText().toString().startsWith("我是从DeepLink来的"));
    }

    @Test
    public void unknownLinkIsNotHandled() {
        assertFalse(AppLinkHandler.handle(start(new Intent()), Uri.parse("yyzl://fenmedex/nothing/here")));
    }

    @Test
    public void outsideLinkWaitsForTheHomeScreenAndMayNotNameInternalScreens() {
        DeepLinkDemoActivity home = start(new Intent());

        AppLinkHandler.handle(Uri.parse("yyzl://internal/demo"));
        assertFalse(AppLinkHandler.isAppLinkLaunch(home));

        AppLinkHandler.handle(Uri.parse("yyzl://fenmedex/demo"));
        assertTrue(AppLinkHandler.isAppLinkLaunch(home));
        assertEquals(DeepLinkDemoActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opened once, then forgotten.
        assertFalse(AppLinkHandler.isAppLinkLaunch(home));
    }
}
