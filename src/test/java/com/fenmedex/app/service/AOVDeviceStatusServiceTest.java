package com.fenmedex.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.user.AuthStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import app.api.DeviceApi;
import app.api.UserApi;
import app.event.DeviceStateEvent;
import app.util.EventBus;
import app.util.HashUtil;
import cache.DeviceCache;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.observers.TestObserver;
import standin.backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AOVDeviceStatusServiceTest {

    private BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private static <T> T await(Maybe<T> maybe) throws InterruptedException {
        TestObserver<T> observer = maybe.test();
        long end = System.currentTimeMillis() + 10000;
        while (!observer.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer.values().get(0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aBoundServicePollsTheBatteryCamerasStatesIntoTheCache() throws Exception {
        backend.addUser("13800000009", HashUtil.digestLowerCase("secret"));
        JsonNode token = await((Maybe<JsonNode>) UserApi.signIn("13800000009", "secret", "phone")).path("data").path("appToken");
        AuthStore.getInstance().saveAppTokens(token.path("accessToken").asText(),
                token.path("refreshToken").asText(), token.path("expiresAt").asLong());
        String id = await((Maybe<JsonNode>) DeviceApi.registerDevice("SN9#aov", "1234", "ns-a", "0"))
                .path("data").path("deviceId").asText();
        await((Maybe<Object>) DeviceApi.queryMyDevices());
        DeviceCache.aovStatus.put("gone", token);
        TestObserver<DeviceStateEvent> events = EventBus.getInstance().observe(DeviceStateEvent.class).test();

        ServiceController<AOVDeviceStatusService> service = Robolectric.buildService(AOVDeviceStatusService.class).create();
        service.get().onBind(new Intent());
        long end = System.currentTimeMillis() + 10000;
        while (events.values().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        service.destroy();

        events.assertValueCount(1);
        assertEquals(1, DeviceCache.aovStatus.size());
        assertTrue(DeviceCache.aovStatus.get(id).path("sip_online").asBoolean());
    }
}
