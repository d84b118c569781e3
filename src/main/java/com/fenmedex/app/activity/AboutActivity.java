package com.fenmedex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.fenmedex.app.R;

import app.base.BaseActivity;
import app.binding.AboutBinding;

/**
 * "About" page opened from the Me tab: app version, company, and the privacy policy and disclaimer
 * pages in the in-app web view (the same URLs and query the Me tab builds).
 */
public class AboutActivity extends BaseActivity {

    public AboutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((binding = AboutBinding.inflate(getLayoutInflater())).getRoot());
        binding.version.setText(getString(R.string.app_name) + " V" + AppUtils.getAppVersionName());
        binding.companyText.setText(R.string.about_company);
        binding.ipcText.setText(R.string.about_copyright);
        binding.privacyPolicyButton.setText(R.string.privacy_policy);
        binding.disclaimerButton.setText(R.string.disclaimer);
        binding.privacyPolicyButton.setOnClickListener(v -> openPage(R.string.privacy_policy_url, R.string.privacy_policy, true));
        binding.disclaimerButton.setOnClickListener(v -> openPage(R.string.disclaimer_url, R.string.disclaimer, false));
    }

    private void openPage(int urlRes, int titleRes, boolean withDeveloper) {
        Uri.Builder uriBuilder = Uri.parse(getString(urlRes)).buildUpon()
                .appendQueryParameter("platform", "android")
                .appendQueryParameter("flavor", getString(R.string.app_name));
        if (withDeveloper) {
            uriBuilder.appendQueryParameter("developer", getString(R.string.developer_name))
                    .appendQueryParameter("email", getString(R.string.developer_email));
        }
        startActivity(new Intent(this, MainWebActivity.class)
                .setData(uriBuilder.build())
                .putExtra("title", getString(titleRes)));
    }
}
