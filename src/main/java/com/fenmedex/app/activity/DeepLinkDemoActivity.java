/*
 * Shows whether the screen was opened through a deep link by checking the boolean extra
 * "is_deep_link_flag". When that flag is set, it prints the intent's extras bundle. onCreate
 * inflates the binding before calling init, because init writes into binding.messageText.
 */
package com.fenmedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenmedex.app.component.deepLink.AppDeepLink;
import com.fenmedex.app.component.deepLink.InternalDeepLink;

import app.base.BaseActivity;

import app.binding.DeepLinkDemoBinding;

@AppDeepLink
@InternalDeepLink
public class DeepLinkDemoActivity extends BaseActivity {

    public DeepLinkDemoBinding binding;

    /**
     * Returns a plain intent for this activity and ignores the bundle it is given.
     */
    @AppDeepLink
    public static Intent test2(final Context context, final Bundle bundle) {
        return new Intent(context, DeepLinkDemoActivity.class);
    }

    public final void init() {

        final Intent intent = getIntent();
        // A missing extra defaults to false, so ordinary launches take the else branch.
        if (intent.getBooleanExtra("is_deep_link_flag", false)) {

            Bundle bundle = intent.getExtras();
            // getExtras can return null, and an empty Bundle is substituted so the message prints
            // the bundle's text form rather than "null".
            if (bundle == null) {
                bundle = new Bundle();
            }
            binding.messageText.setText("我是从DeepLink来的，参数是：" + bundle);

        } else {
            binding.messageText.setText("我是从其它Activity启动的");
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DeepLinkDemoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }
}
