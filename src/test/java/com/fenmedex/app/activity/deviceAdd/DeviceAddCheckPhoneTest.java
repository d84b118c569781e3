package com.fenmedex.app.activity.deviceAdd;

import static com.fenmedex.app.activity.deviceAdd.DeviceAddTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.user.UserInfoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.api.UserApi;
import io.reactivex.rxjava3.core.Maybe;
import standin.backend.BackendSession;
import standin.backend.BackendStandIn;

/**
 * The phone check every add path starts with: an account without a bound phone binds one by SMS
 * code before adding; giving up closes the check without RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddCheckPhoneTest {

    private static final String PHONE = "13800000041";

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendStandIn().start(BackendStandIn.DEFAULT_PORT);
        DeviceAddTesting.signIn(backend, PHONE);
        UserInfoStore.getInstance().putString2("phoneIsBind", "");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPhoneBoundBySmsCodeLetsTheAddGoOn() throws Exception {
        DeviceAddCheckPhoneActivity check = Robolectric.buildActivity(DeviceAddCheckPhoneActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(check);
        Intent phonePage = shadow.getNextStartedActivityForResult().intent;
        String code = BackendSession.await((Maybe<JsonNode>) UserApi.requestCaptcha(PHONE, "phone", 0))
                .path("data").path("captcha").asText();

        shadow.receiveResult(phonePage, Activity.RESULT_OK, new Intent().putExtra("phone", PHONE).putExtra("sms_code", code));

        assertTrue(waitFor(check::isFinishing));
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("true", UserInfoStore.getInstance().getString("phoneIsBind", ""));
    }

    @Test
    public void leavingThePhonePageEndsTheCheckWithoutOk() {
        DeviceAddCheckPhoneActivity check = Robolectric.buildActivity(DeviceAddCheckPhoneActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(check);

        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
