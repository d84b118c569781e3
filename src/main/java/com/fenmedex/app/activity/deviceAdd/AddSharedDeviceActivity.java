/*
 * Accepts a shared device using a code from a deep link. onCreate dims the window behind the
 * layout, and initViewAndDelay posts redeemSharedDevice on the root view to run one second later.
 * On success it opens AppHomeActivity, finishes and posts a DeviceEvent with no device; on failure
 * it shows the error text in a dialog whose dismiss finishes the screen.
 */
package com.fenmedex.app.activity.deviceAdd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import app.api.ShareApi;

import app.base.BaseActivity;

import app.binding.AddSharedDeviceBinding;

import app.util.EventBus;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenmedex.app.activity.AppHomeActivity;
import com.fenmedex.app.component.deepLink.AppDeepLink;

import dialog.DialogUtils;

import app.event.DeviceEvent;

@AppDeepLink
public class AddSharedDeviceActivity extends BaseActivity {

    public String code;
    public AddSharedDeviceBinding binding;

    private void initViewAndDelay() {
        Intent intent = getIntent();
        // code is read only when the deep-link flag is set; otherwise it stays null and is sent to
        // acceptShare as it is.
        if (intent.getBooleanExtra("is_deep_link_flag", false)) {
            code = intent.getStringExtra("code");
        }
        binding.getRoot().postDelayed(this::redeemSharedDevice, 1000L);
    }

    public final void redeemSharedDevice() {
        ShareApi.acceptShare(code).to(bindUntilDestroy()).subscribe(this::onRedeemSuccess,
                this::onRedeemError);
    }

    public final void onRedeemSuccess(JsonNode response) {
        Intent intent = new Intent(this, AppHomeActivity.class);
        startActivity(intent);
        finish();
        // The event is sent after finish and carries null rather than a device.
        EventBus.getInstance().post(new DeviceEvent(null));
    }

    public final void onRedeemErrorDismiss(DialogInterface dialog, int which) {
        finish();
    }

    public final void onRedeemError(Throwable throwable) {
        DialogUtils.showMessage(throwable.getLocalizedMessage(), getSupportFragmentManager(),
                this::onRedeemErrorDismiss);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AddSharedDeviceBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setDimAmount(0.50f);
        initViewAndDelay();
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }
}
