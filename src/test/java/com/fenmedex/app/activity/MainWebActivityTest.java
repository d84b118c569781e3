package com.fenmedex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenmedex.app.widget.MyWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.event.AuthFailureEvent;
import app.util.EventBus;
import io.reactivex.rxjava3.observers.TestObserver;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class MainWebActivityTest {

    private MainWebActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainWebActivity.class).setData(Uri.parse(url));
        ActivityController<MainWebActivity> controller = Robolectric.buildActivity(MainWebActivity.class, intent);
        return controller.setup().get();
    }

    /** The page calls a bridge method through window._dsbridge after the page has started. */
    private JSONObject callFromPage(MainWebActivity activity, String url, String method) throws Exception {
        MyWebView webView = activity.webFragment.getWebView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(webView).getJavascriptInterface("_dsbridge");
        JSONObject reply = new JSONObject(bridge.call(method, "{}"));
        assertEquals(0, reply.getInt("code"));
        return new JSONObject(reply.getString("data"));
    }

    @Test
    public void opensGivenUrlAndBridgeAnswersPage() throws Exception {
        String url = "https://help.vendor.example/faq";
        MainWebActivity activity = open(url);
        assertEquals(url, shadowOf(activity.webFragment.getWebView()).getLastLoadedUrl());

        JSONObject result = callFromPage(activity, url, "getFlavorConfig");
        assertEquals(0, result.getInt("code"));
        assertEquals("demo", result.getJSONObject("data").getString("flavor"));

        assertEquals(0, callFromPage(activity, url, "closePage").getInt("code"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutFromThePageReachesSubscribersOnTheMainThread() throws Exception {
        String url = "https://help.vendor.example/faq";
        MyWebView webView = open(url).webFragment.getWebView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(webView).getJavascriptInterface("_dsbridge");
        TestObserver<Boolean> onMain = EventBus.getInstance().observe(AuthFailureEvent.class)
                .map(e -> Looper.myLooper() == Looper.getMainLooper()).test();

        // A WebView calls the bridge on its own JavaBridge thread.
        Thread page = new Thread(() -> bridge.call("logout", "{}"));
        page.start();
        page.join();
        shadowOf(Looper.getMainLooper()).idle();

        onMain.assertValue(true);
    }

    @Test
    public void bridgeRefusesPageOfOtherHost() throws Exception {
        String url = "https://xvendor.example/faq";
        MainWebActivity activity = open(url);
        assertEquals(-2, callFromPage(activity, url, "closePage").getInt("code"));
        assertTrue(!activity.isFinishing());
    }
}
