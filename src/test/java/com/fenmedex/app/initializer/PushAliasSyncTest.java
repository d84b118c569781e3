package com.fenmedex.app.initializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fenmedex.app.R;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.activity.InstructionActivity;
import com.fenmedex.app.activity.SplashActivity;
import com.fenmedex.app.activity.account.AccountManagementActivity;
import com.fenmedex.sdk.push.internal.huawei.HuaweiPushMessageReceiver;
import com.huawei.hms.push.HmsMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendSession;
import standin.backend.BackendTest;
import standin.push.PushServer;

/**
 * The push token becomes the signed-in user's alias at the backend: the start (consent agreed)
 * fetches the phone's token, opening the home binds it, a new token replaces it, signing out
 * unbinds it. Own JVM: the start's initializers run once per process.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAliasSyncTest extends BackendTest {

    @Test
    public void tokenBoundOnHomeReplacedWhenNewUnboundOnSignOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("HUAWEI");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(SplashActivity.class, main).setup().get());
        Intent consent = splash.getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(InstructionActivity.class, consent).setup().get().onAgreeClicked(null);
        splash.receiveResult(consent, Activity.RESULT_OK, null);
        String token = PushServer.token(app, "huawei");
        waitFor(() -> token.equals(PushInitializer.getToken(app)));
        assertNull(backend.alias(token));

        String userId = BackendSession.signInPhoneUser(backend, "13800000007");
        Robolectric.buildActivity(AppHomeActivity.class).setup();
        waitFor(() -> backend.alias(token) != null);
        assertEquals("huawei " + userId, backend.alias(token));

        Robolectric.buildService(HuaweiPushMessageReceiver.class,
                new Intent(HmsMessageService.ACTION).putExtra("token", "hms-token-2")).create().startCommand(0, 1);
        waitFor(() -> backend.alias("hms-token-2") != null);
        assertEquals("huawei " + userId, backend.alias("hms-token-2"));
        assertNull(backend.alias(token));

        AccountManagementActivity account = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        account.findViewById(R.id.button_quit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.alias("hms-token-2") == null);
        assertNull(backend.alias("hms-token-2"));
    }
}
