package com.fenmedex.app.initializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.agconnect.remoteconfig.AGConnectConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import standin.apm.ApmGatewayStandIn;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigInitializerTest {

    @After
    public void clearServer() {
        System.clearProperty(AGConnectConfig.SERVER_URL_PROPERTY);
    }

    @Test
    public void defaultsFirstThenFetchedValuesApplied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(InitializerDependencies.dependsOn(AGCServiceInitializer.class),
                new RemoteConfigInitializer().dependencies());
        new AGCServiceInitializer().create(app);

        // no server reachable: the fetch fails and the built-in defaults stay
        new RemoteConfigInitializer().create(app);
        AGConnectConfig config = AGConnectConfig.getInstance();
        assertEquals(300L, (long) config.getValueAsLong("play_inactivity_timeout"));
        assertEquals(false, config.getValueAsBoolean("show_customer_service"));

        try (ApmGatewayStandIn server = new ApmGatewayStandIn()) {
            server.reply("/remote-config", "{\"play_inactivity_timeout\":\"120\",\"show_customer_service\":\"true\"}");
            System.setProperty(AGConnectConfig.SERVER_URL_PROPERTY, server.url() + "/remote-config");
            new RemoteConfigInitializer().create(app);
            ApmGatewayStandIn.Request request = server.await(r -> r.path.equals("/remote-config"), 10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertTrue(request.body.contains("\"versionCode\":\"40000016\""));
            for (int i = 0; i < 100 && config.getValueAsLong("play_inactivity_timeout") != 120L; i++) {
                Thread.sleep(50);
            }
        }
        assertEquals(120L, (long) config.getValueAsLong("play_inactivity_timeout"));
        assertEquals(true, config.getValueAsBoolean("show_customer_service"));
        // keys the fetch did not name keep their defaults; the fetch is kept for the next launch
        assertEquals(60L, (long) config.getValueAsLong("max_event_record_time"));
        assertEquals("120", config.loadLastFetched().getValues().get("play_inactivity_timeout"));
    }
}
