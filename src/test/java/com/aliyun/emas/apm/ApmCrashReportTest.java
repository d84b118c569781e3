package com.aliyun.emas.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent;
import com.aliyun.emas.apm.crash.lag.LagDetector;
import com.aliyun.emas.apm.remote.log.ApmRemoteLogComponent;
import com.aliyun.emas.apm.util.HmacUtils;
import com.fenmedex.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.apm.ApmGatewayStandIn;

/** Crash reporting as CrashReportInitializer sets it up, against the loopback gateway. */
@RunWith(RobolectricTestRunner.class)
public class ApmCrashReportTest {

    private static ApmGatewayStandIn gateway;

    @Before
    public void startOnce() throws Exception {
        if (gateway != null) {
            return;
        }
        gateway = new ApmGatewayStandIn();
        gateway.reply("/settings/query", "{\"lag\":{\"enable\":true,\"sampleRate\":1.0,\"threshold\":400}}");
        System.setProperty(ApmOptions.GATEWAY_PROPERTY, gateway.url());
        Application app = RuntimeEnvironment.getApplication();
        Apm.preStart(new ApmOptions.Builder()
                .setApplication(app)
                .setAppKey(app.getString(R.string.ali_emas_app_key))
                .setAppSecret(app.getString(R.string.ali_emas_app_secret))
                .setAppRsaSecret(app.getString(R.string.ali_emas_app_rsa_secret))
                .addComponent(ApmCrashAnalysisComponent.class)
                .addComponent(ApmRemoteLogComponent.class)
                .openDebug(false)
                .setChannel("yyzl")
                .build());
        Apm.start();
        assertNotNull(gateway.await(r -> r.path.equals("/settings/query"), 10, TimeUnit.SECONDS));
        // the detector's rule and handler are handed over through the main looper
        for (int i = 0; i < 100 && ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging") == null; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void caughtExceptionIsReportedSignedWithCustomKeys() throws Exception {
        ApmCrashAnalysis crash = ApmCrashAnalysis.getInstance();
        crash.setCustomKey("type", "RtcPlayerException");
        crash.recordException(new IllegalStateException("stream failed"));

        ApmGatewayStandIn.Request request = gateway.await(
                r -> r.path.equals("/log/upload") && r.body.contains("stream failed"), 10, TimeUnit.SECONDS);
        assertNotNull(request);
        Application app = RuntimeEnvironment.getApplication();
        String key = app.getString(R.string.ali_emas_app_key);
        assertEquals(key, request.header("x-apm-app-key"));
        assertEquals(HmacUtils.getHmac(key + HmacUtils.getMD5String(request.rawBody),
                app.getString(R.string.ali_emas_app_secret)), request.header("x-apm-signature"));
        JSONObject body = new JSONObject(request.body);
        assertEquals("exception", body.getString("eventId"));
        JSONObject payload = body.getJSONObject("payload");
        assertEquals(IllegalStateException.class.getName(), payload.getJSONObject("exception").getString("name"));
        assertEquals("RtcPlayerException", payload.getJSONArray("customAttributes").getJSONObject(0).getString("value"));
    }

    @Test
    public void mainThreadStallIsReportedAsLag() throws Exception {
        // The "lag" rule from the settings fetch installs the detector as the main looper's
        // printer (rule and handler are set through the main looper). Robolectric dispatches main
        // messages without the printer, so the test calls it around one message as Looper.loop does.
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        assertTrue(printer instanceof LagDetector);
        printer.println(">>>>> Dispatching to main");
        stall();
        printer.println("<<<<< Finished to main");

        ApmGatewayStandIn.Request request = gateway.await(r -> r.body.contains("\"eventId\":\"lag\""), 10, TimeUnit.SECONDS);
        assertNotNull(request);
        JSONObject lag = new JSONObject(request.body).getJSONObject("payload").getJSONObject("lag");
        assertTrue(lag.getLong("cost") >= 400);
        assertTrue(lag.getJSONArray("stacks").toString().contains("stall"));
    }

    /** Robolectric's clock moves only when told: SystemClock.sleep moves it (and lets the
     * sampler's 300 ms post fall due), the real sleep keeps this frame on the stack meanwhile. */
    private static void stall() {
        SystemClock.sleep(1000);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
