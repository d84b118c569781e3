package com.alibaba.sdk.android.networkmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.aliyun.emas.apm.ApmContext;
import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.report.TriggerType;
import com.fenmedex.app.initializer.CrashReportInitializer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import app.api.UserApi;
import standin.apm.ApmGatewayStandIn;
import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/**
 * The network monitor as the app's start sets APM up, recording the app's calls to the backend.
 * APM watches the Application of the test that starts it (each test has its own), so the
 * background-switch test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NetworkMonitorTest {

    private static ApmGatewayStandIn gateway;
    private static BackendStandIn backend;

    @BeforeClass
    public static void startServers() throws Exception {
        gateway = new ApmGatewayStandIn();
        gateway.reply("/settings/query", "{\"network\":{\"enable\":true,\"sampleRate\":1.0,\"maxEventCount\":2,"
                + "\"urlList\":[{\"url\":\"/.*gb-agent/device/register/\",\"sampleRate\":0},{\"url\":\"user/feedback\",\"sampleRate\":0.5}]}}");
        System.setProperty(ApmOptions.GATEWAY_PROPERTY, gateway.url());
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServers() {
        backend.stop();
        gateway.close();
    }

    /** Started as DelayInitializer's second part does; returns once the "network" rule is applied. */
    private static void startApm() throws Exception {
        if (ApmContext.getCurrent() != null) {
            return;
        }
        new CrashReportInitializer().create(RuntimeEnvironment.getApplication());
        ApmContext apm = ApmContext.getCurrent();
        assertNotNull(apm.getSettingProvider().getEventRuleAsync("network").await(10, TimeUnit.SECONDS));
        // the report trigger is set on the background executor once the rule is known
        apm.getBackgroundExecutor().submit(() -> null).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void a_appCallsAreReportedWhenTheAppGoesToBackground() throws Exception {
        startApm();
        BackendSession.signInWithDevice(backend, "13800000011", "SN-NET-1");
        BackendSession.await(UserApi.signIn("13800000011", "secret", "phone"));
        BackendSession.await(UserApi.signIn("13800000011", "secret", "phone"));
        for (int i = 0; i < 200 && !Initializer.callRecords.cacheMap.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(Initializer.callRecords.cacheMap.isEmpty());

        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        ApmGatewayStandIn.Request request = gateway.await(
                r -> r.body.contains("\"eventId\":\"network\""), 10, TimeUnit.SECONDS);
        assertNotNull(request);
        assertFalse(request.body.contains("device/register"));
        JSONObject body = new JSONObject(request.body);
        assertEquals(NetworkMonitorRegistrar.LIBRARY_NAME, body.getJSONObject("sdk").getString("name"));
        // three sign-ins were recorded, the rule keeps two a session
        JSONArray records = body.getJSONObject("payload").getJSONArray("events");
        assertEquals(2, records.length());
        JSONObject record = records.getJSONObject(0);
        assertEquals("http://127.0.0.1:18080/user/signIn", record.getString("url"));
        String steps = record.getJSONArray("events").toString();
        assertTrue(steps, steps.contains("\"reqHS\""));
        assertTrue(steps, steps.contains("\"method\":\"POST\""));
        JSONArray events = record.getJSONArray("events");
        JSONObject end = events.getJSONObject(events.length() - 1);
        assertEquals("encE", end.getString("name"));
        assertFalse(end.has("msg"));
    }

    @Test
    public void b_urlRulesPickTheSampleRateAndTheGatewayIsNotMonitored() throws Exception {
        startApm();
        NetworkMonitorCore core = NetworkMonitorCore.getInstance();
        assertFalse(core.shouldInterceptUrl("https://apm-gateway.aliyuncs.com/log/upload"));
        assertFalse(core.shouldInterceptUrl("http://127.0.0.1:18080/user/gb-agent/device/register"));
        assertTrue(core.shouldInterceptUrl("http://127.0.0.1:18080/user/signIn"));
        assertEquals(0.0, core.getSampleRateForUrl("http://127.0.0.1:18080/user/gb-agent/device/register"), 0);
        assertEquals(0.5, core.getSampleRateForUrl("http://127.0.0.1:18080/user/feedback/add"), 0);
        assertEquals(1.0, core.getSampleRateForUrl("http://127.0.0.1:18080/user/signIn"), 0);
    }

    @Test
    public void c_aSessionFileCutOffMidCharacterStillSendsItsWholeLines() throws Exception {
        startApm();
        NetworkMonitorCore core = NetworkMonitorCore.getInstance();
        File dir = new File(core.options.getApplication().getFilesDir(), "apm.network.monitor");
        dir.mkdirs();
        byte[] cut = "{\"type\":\"network\",\"sampleRate\":1.0,\"event\":{\"url\":\"\u00e9".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cut"))) {
            out.write("{\"type\":\"network\",\"sampleRate\":1.0,\"event\":{\"url\":\"kept-line\"}}\n".getBytes(StandardCharsets.UTF_8));
            out.write(cut, 0, cut.length - 1);
        }

        core.reportTrigger.onReportTrigger(TriggerType.SWITCHING_BG);

        assertNotNull(gateway.await(r -> r.body.contains("kept-line"), 10, TimeUnit.SECONDS));
    }
}
