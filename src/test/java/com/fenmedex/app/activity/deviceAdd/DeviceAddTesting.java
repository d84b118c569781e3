package com.fenmedex.app.activity.deviceAdd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.user.AuthStore;

import java.util.function.BooleanSupplier;

import app.api.UserApi;
import app.util.HashUtil;
import io.reactivex.rxjava3.core.Maybe;
import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/** Test side of the add-device jobs: a signed-in user with no device, and waiting on the main looper. */
final class DeviceAddTesting {

    private DeviceAddTesting() {
    }

    @SuppressWarnings("unchecked")
    static void signIn(BackendStandIn backend, String phone) throws InterruptedException {
        backend.addUser(phone, HashUtil.digestLowerCase("secret"));
        JsonNode token = BackendSession.await((Maybe<JsonNode>) UserApi.signIn(phone, "secret", "phone"))
                .path("data").path("appToken");
        AuthStore.getInstance().saveAppTokens(token.path("accessToken").asText(),
                token.path("refreshToken").asText(), token.path("expiresAt").asLong());
    }

    /** Runs the main looper until the condition holds or 10 s pass; returns the condition. */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }
}
