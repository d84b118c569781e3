package com.aliyun.emas.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.aliyun.emas.apm.crash.ApmCrashAnalysis;
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent;
import com.aliyun.emas.apm.crash.lag.LagDetector;
import com.aliyun.emas.apm.mem.monitor.FileStore;
import com.aliyun.emas.apm.mem.monitor.javaleak.analysis.HeapAnalysisService;
import com.aliyun.emas.apm.mem.monitor.javaleak.analysis.HeapAnalysisServiceTest;
import com.aliyun.emas.apm.mem.monitor.javaleak.send.JavaLeakService;
import com.aliyun.emas.apm.remote.log.ApmRemoteLogComponent;
import com.aliyun.emas.apm.util.HmacUtils;
import com.fenmedex.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import standin.apm.ApmGatewayStandIn;

/** Crash, lag and leak reporting as CrashReportInitializer sets it up, against the loopback gateway. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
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
        // a heap dump an earlier session left, with its metadata (the first test's files: tests run by name)
        File earlier = new FileStore(app).getJavaLeakSessionDir("earlier");
        HeapAnalysisServiceTest.writeHeapDump(new File(earlier, "dump.hprof"), true);
        Files.write(new File(earlier, "meta.internal-keys").toPath(), ("[{\"key\":\"javaMemSampleRate\",\"value\":1.0},"
                + "{\"key\":\"startedTime\",\"value\":1700000000000}]").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(earlier, "meta.sdk").toPath(), "{\"name\":\"ApmMemMonitor\",\"version\":\"1.0.0\"}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(earlier, "meta.app").toPath(), "{\"name\":\"app\",\"version\":\"5.7.8\",\"build\":1}".getBytes(StandardCharsets.UTF_8));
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

    /** The memory monitor, started with APM, has earlier dumps analysed; the system runs the jobs it enqueues. */
    @Test
    public void analysisOfAnEarlierHeapDumpReportsItsLeak() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(6091126));
        Robolectric.setupService(HeapAnalysisService.class).onHandleWork(new Intent()
                .putExtra("extra_sessionId", ApmContext.getCurrent().getSession().getSessionId())
                .putExtra("extra_analysis_old_hprof", true));
        assertNotNull(shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(6191610));
        ReflectionHelpers.callInstanceMethod(Robolectric.setupService(JavaLeakService.class), "onHandleWork",
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));

        ApmGatewayStandIn.Request request = gateway.await(r -> r.body.contains("\"eventId\":\"mem_leak\""), 10, TimeUnit.SECONDS);
        assertNotNull(request);
        JSONObject record = new JSONObject(request.body).getJSONObject("payload").getJSONArray("records").getJSONObject(0);
        assertEquals("android.app.Activity", record.getString("className"));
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
