package com.fenmedex.app.activity.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.R;
import com.fenmedex.app.activity.SimpleContainerActivity;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.PhoneUser;
import com.fenmedex.app.user.UserTypeRegistry;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.IdentityHashMap;
import java.util.Map;

import app.account.PhoneInputFragment;
import app.account.SmsCodeFragment;
import app.api.UserApi;
import app.util.HashUtil;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.observers.TestObserver;
import standin.backend.BackendSession;
import standin.backend.BackendTest;

/** Base of the account job tests: starts signed out; walks the phone and SMS-code pages against the backend stand-in. */
public abstract class AccountTest extends BackendTest {

    @Before
    public void signedOut() {
        AuthStore.getInstance().clear2();
    }

    /** Registers phone with password and signs it in as the app's password login stores it. */
    @SuppressWarnings("unchecked")
    protected static void signIn(String phone, String password) throws InterruptedException {
        backend.addUser(phone, HashUtil.digestLowerCase(password));
        JsonNode token = BackendSession.await((Maybe<JsonNode>) UserApi.signIn(phone, password, "phone")).path("data").path("appToken");
        UserTypeRegistry.getByClass(PhoneUser.class).saveLoginInfo(token.path("userId").asText(),
                token.path("accessToken").asText(), token.path("refreshToken").asText(), token.path("expiresAt").asLong());
    }

    /** Whether the backend signs phone in with password. */
    protected static boolean canSignIn(String phone, String password) {
        TestObserver<Boolean> signIn = UserApi.signIn(phone, password, "phone").map(r -> true).onErrorReturnItem(false).test();
        waitFor(() -> !signIn.values().isEmpty());
        return signIn.values().get(0);
    }

    /** The request codes of screens started for a result (Robolectric's receiveResult mixes up equal intents). */
    private static final Map<Intent, Integer> requestCodes = new IdentityHashMap<>();

    protected static Intent next(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).peekNextStartedActivityForResult();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (forResult != null && forResult.intent == intent) {
            requestCodes.put(intent, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        }
        return intent;
    }

    protected static SimpleContainerActivity openContainer(Intent intent) {
        return Robolectric.buildActivity(SimpleContainerActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F content(Activity container) {
        return (F) ((SimpleContainerActivity) container).getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Hands the result of a finished screen back to the screen that opened it. */
    protected static void deliver(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).callOnActivityResult(requestCodes.remove(request), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * On the phone page the caller opened (request): types phone, confirms, types the code the backend
     * sent and hands the code page's result back; returns the finished phone page.
     */
    protected static Activity verifyPhone(Intent request, String phone) {
        SimpleContainerActivity input = openContainer(request);
        PhoneInputFragment phonePage = content(input);
        phonePage.binding.editPhone.setText(phone);
        phonePage.binding.buttonVerificationCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pressOk();
        Intent codeRequest = next(input);
        SimpleContainerActivity codeContainer = openContainer(codeRequest);
        SmsCodeFragment codePage = content(codeContainer);
        waitFor(() -> backend.captcha(phone) != null);
        codePage.binding.editText.setText(backend.captcha(phone));
        codePage.binding.nextButton.performClick();
        waitFor(codeContainer::isFinishing);
        deliver(input, codeRequest, codeContainer);
        return input;
    }
}
