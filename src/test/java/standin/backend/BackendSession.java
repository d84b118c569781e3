package standin.backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.PhoneUser;
import com.fenmedex.app.user.UserTypeRegistry;

import java.util.concurrent.TimeUnit;

import app.api.DeviceApi;
import app.api.UserApi;
import app.util.HashUtil;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.observers.TestObserver;

/** Test side of the backend stand-in: waits for app requests and signs a user in with one device. */
public final class BackendSession {

    private BackendSession() {
    }

    /** Runs the main looper until the request answers; returns its value (a request's error fails the test with it). */
    public static <T> T await(Maybe<T> maybe) throws InterruptedException {
        TestObserver<T> observer = maybe.test();
        long end = System.currentTimeMillis() + 10000;
        while (!observer.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** Registers the user, stores the app's tokens and binds one device; returns its backend id. */
    @SuppressWarnings("unchecked")
    public static String signInWithDevice(BackendStandIn backend, String phone, String sn) throws InterruptedException {
        backend.addUser(phone, HashUtil.digestLowerCase("secret"));
        JsonNode token = await((Maybe<JsonNode>) UserApi.signIn(phone, "secret", "phone")).path("data").path("appToken");
        AuthStore.getInstance().saveAppTokens(token.path("accessToken").asText(),
                token.path("refreshToken").asText(), token.path("expiresAt").asLong());
        return await(DeviceApi.registerDevice(sn, "1234", "ns-a", "0")).path("data").path("deviceId").asText();
    }

    /** Registers the user and signs in as the app's phone user (so it can sign out); returns the user id. */
    @SuppressWarnings("unchecked")
    public static String signInPhoneUser(BackendStandIn backend, String phone) throws InterruptedException {
        String userId = backend.addUser(phone, HashUtil.digestLowerCase("secret"));
        JsonNode token = await((Maybe<JsonNode>) UserApi.signIn(phone, "secret", "phone")).path("data").path("appToken");
        UserTypeRegistry.getByClass(PhoneUser.class).saveLoginInfo(token.path("userId").asText(),
                token.path("accessToken").asText(), token.path("refreshToken").asText(), token.path("expiresAt").asLong());
        return userId;
    }
}
