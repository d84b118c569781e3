package com.fenmedex.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.observers.TestObserver;

import app.api.UserApi;
import app.util.HashUtil;
import standin.backend.BackendTest;

/** Token refresh at start (SplashActivity's AuthStore.refreshAppAccessToken) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthStoreTest extends BackendTest {

    static boolean refreshAtStart() {
        ComponentActivity owner = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        AtomicBoolean proceeded = new AtomicBoolean();
        AuthStore.getInstance().refreshAppAccessToken(owner, () -> proceeded.set(true));
        long end = System.currentTimeMillis() + 10000;
        while (!proceeded.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return proceeded.get();
    }

    @Test
    public void expiredTokenIsRefreshedAtStart() {
        backend.addUser("13900000001", HashUtil.digestLowerCase("secret"));
        TestObserver<JsonNode> signIn = UserApi.signIn("13900000001", "secret", "phone").test();
        long end = System.currentTimeMillis() + 10000;
        while (signIn.values().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonNode token = signIn.values().get(0).path("data").path("appToken");
        AuthStore store = AuthStore.getInstance();
        // stored as already expired, so the start refresh must run
        store.saveAppTokens(token.path("accessToken").asText(), token.path("refreshToken").asText(), 1);
        assertTrue(store.isAppAccessTokenExpired());

        assertTrue(refreshAtStart());

        assertFalse(store.isAppAccessTokenExpired());
        assertNotEquals(token.path("accessToken").asText(), store.getAppAccessToken());
    }

    @Test
    public void failedRefreshStillLetsTheStartGoOn() {
        AuthStore store = AuthStore.getInstance();
        store.saveAppTokens("stale", "unknown-refresh-token", 1);

        assertTrue(refreshAtStart());

        assertEquals("stale", store.getAppAccessToken());
    }

    @Test
    public void backgroundRefreshIsDueOnlyInTheSecondHalfOfTheLifetime() {
        AuthStore store = AuthStore.getInstance();
        long now = System.currentTimeMillis() / 1000;
        store.saveAppTokens("a", "r", now + 7200);
        store.prefs.edit().putLong("AppAccessTokenTtl", 7200).commit();
        assertFalse(store.isRefreshDue());
        store.saveAppTokens("a", "r", now + 3000);
        store.prefs.edit().putLong("AppAccessTokenTtl", 7200).commit();
        assertTrue(store.isRefreshDue());
    }
}
