package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.adapter.Device;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.utils.http.exception.HttpAuthFailureException;
import com.fenmedex.app.utils.http.exception.HttpBadRequestException;
import com.fenmedex.app.utils.http.exception.HttpNoConnectionException;
import com.fenmedex.app.utils.http.exception.HttpNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.account.MapUtils;
import app.event.AuthFailureEvent;
import app.http.HttpClient;
import app.util.EventBus;
import app.util.HashUtil;
import app.util.MainApiClient;
import app.util.JsonHelper;
import cache.DeviceCache;
import cache.DeviceCache2;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.observers.TestObserver;
import standin.backend.BackendTest;

@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest extends BackendTest {

    /** Runs the main looper until the call ends (results are delivered on the main thread). */
    static <T> TestObserver<T> run(Maybe<T> maybe) throws InterruptedException {
        TestObserver<T> observer = maybe.test();
        long end = System.currentTimeMillis() + 10000;
        while (!observer.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return observer;
    }

    static void signIn(String account) throws InterruptedException {
        backend.addUser(account, HashUtil.digestLowerCase("secret"));
        JsonNode token = run((Maybe<JsonNode>) UserApi.signIn(account, "secret", "phone")).values().get(0)
                .path("data").path("appToken");
        AuthStore.getInstance().saveAppTokens(token.path("accessToken").asText(),
                token.path("refreshToken").asText(), token.path("expiresAt").asLong());
    }

    @Test
    public void urlIsResolvedAgainstBaseWithQueryParameters() throws Exception {
        HttpClient client = new HttpClient(1000);
        Map<String, Object> params = MapUtils.mapOf("deviceId", "d 1", "count", 3, "ascending", false);
        assertEquals("http://127.0.0.1:18080/user/gb-agent/device/listEvents?deviceId=d%201&count=3&ascending=false",
                client.buildUrl("http://127.0.0.1:18080/", "user/gb-agent/device/listEvents", params).toString());
        assertEquals("http://other.example/a/b", client.buildUrl(null, "http://other.example/a/b", null).toString());
    }

    @Test
    public void callsCarryAuthHeadersAndRefreshTheTokenOn401() throws Exception {
        signIn("13800000001");
        String first = AuthStore.getInstance().getAppAccessToken();
        assertEquals("13800000001", run((Maybe<JsonNode>) UserApi.queryProfile()).values().get(0).path("data").path("account").asText());
        assertEquals(first, backend.lastHeaders.get("Authorization").get(0));
        assertEquals("yyzl", backend.lastHeaders.get("X-flavor").get(0));
        assertEquals("1", backend.lastHeaders.get("X-api-version").get(0));

        backend.expireAccessTokens();
        TestObserver<JsonNode> profile = run((Maybe<JsonNode>) UserApi.queryProfile());
        profile.assertNoErrors();
        assertNotEquals(first, AuthStore.getInstance().getAppAccessToken());
        assertEquals(AuthStore.getInstance().getAppAccessToken(), backend.lastHeaders.get("Authorization").get(0));
    }

    @Test
    public void failuresMapToTheAppExceptionsWithTheServerMessage() throws Exception {
        backend.addUser("13800000002", HashUtil.digestLowerCase("right"));
        run((Maybe<JsonNode>) UserApi.signIn("13800000002", "wrong", "phone"))
                .assertError(e -> e instanceof HttpBadRequestException && "账号或密码错误".equals(e.getMessage()));

        AuthStore.getInstance().saveAppTokens("unknown-token", "", 0);
        TestObserver<AuthFailureEvent> events = EventBus.getInstance().observe(AuthFailureEvent.class).test();
        run((Maybe<JsonNode>) DeviceApi.queryAllDevices()).assertError(HttpAuthFailureException.class);
        events.assertValueCount(1);

        run(MainApiClient.DEFAULT.query("com.example.none/market.json", null, null)).assertError(HttpNotFoundException.class);
        run(MainApiClient.DEFAULT.query("http://127.0.0.1:1/user/profile", null, null)).assertError(HttpNoConnectionException.class);
    }

    @Test
    public void deviceListRefreshFillsTheDeviceCache() throws Exception {
        signIn("13800000003");
        String id = run((Maybe<JsonNode>) DeviceApi.registerDevice("SN42#aov_stitch", "1234", "ns-a", "0"))
                .values().get(0).path("data").path("deviceId").asText();
        run((Maybe<JsonNode>) DeviceApi.updateDeviceName(id, "客厅")).assertNoErrors();

        List<Device> devices = run((Maybe<List<Device>>) DeviceApi.queryMyDevices()).values().get(0);
        assertEquals(1, devices.size());
        Device cached = DeviceCache.DeviceCacheStore.find(id);
        assertEquals("客厅", cached.address);
        assertEquals("SN42", cached.sn);
        assertEquals("ns-a", cached.namespace);
        assertEquals(2, cached.channel);
        assertTrue(cached.owned && cached.stitch && cached.isAov);
        assertEquals(app.cloud.DeviceType.Card_4G, cached.networkType);
    }

    @Test
    public void rpcConfigIsKeptPerDeviceAndCachedForTheSettingsScreens() throws Exception {
        signIn("13800000004");
        String first = run((Maybe<JsonNode>) DeviceApi.registerDevice("SN51", "1234", "ns-a", "0"))
                .values().get(0).path("data").path("deviceId").asText();
        String second = run((Maybe<JsonNode>) DeviceApi.registerDevice("SN52", "1234", "ns-a", "0"))
                .values().get(0).path("data").path("deviceId").asText();
        run((Maybe<JsonNode>) DeviceApi.setConfig(first, JsonHelper.createObjectNode().put("QZ_voice_index", 3)))
                .assertNoErrors();

        android.content.Context context = RuntimeEnvironment.getApplication();
        JsonNode answer = run((Maybe<JsonNode>) DeviceApi.getDeviceConfig(context, first)).values().get(0);
        assertEquals(3, answer.path("data").path("QZ_voice_index").asInt());
        assertEquals(3, DeviceCache2.load(context, first).path("QZ_voice_index").asInt());
        run((Maybe<JsonNode>) DeviceApi.getDeviceConfig(context, second)).assertNoErrors();
        assertTrue(DeviceCache2.contains(context, second));
        assertTrue(DeviceCache2.load(context, second).path("QZ_voice_index").isMissingNode());
    }
}
