/*
 * Builds and hosts the help and feedback web page. The static web() entry composes the help URL
 * with user, app and device query parameters. The inherited web activity then loads that URI.
 * onCreate adds a close button that finishes the screen.
 */
package com.fenmedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.binding.FeedbackWebBinding;

import com.fenmedex.app.R;
import com.fenmedex.app.application.App;
import com.fenmedex.app.component.deepLink.InternalDeepLink;
import com.fenmedex.app.user.AuthStore;
import com.fenmedex.app.user.UserInfoStore;

import app.http.UrlBuilder;

import java.util.HashMap;
import java.util.Map;

public class FeedbackWebActivity extends MainWebActivity {

    /**
     * The avatar falls back to a fixed image URL when the stored one is empty. The map is
     * serialized by UrlBuilder onto the help_url string resource. The caller's "title" extra is
     * copied through, so inputExtras must be non-null. "os" joins brand, model and display build
     * strings with spaces.
     */
    @InternalDeepLink
    public static Intent web(Context context, Bundle inputExtras) {
        String avatar = UserInfoStore.getInstance().getAvatar();
        if (TextUtils.isEmpty(avatar)) {
            avatar = "https://cravatar.cn/avatar/40443f0cd0aacf244dd1a7f1126ee7e5?default=mp";
        }
        //url 和 title等
        String url = App.getInstance().getString(R.string.help_url);

        Map<String, Object> query = new HashMap<>();
        query.put("openid", AuthStore.getInstance().getUserId());
        query.put("nickname", UserInfoStore.getInstance().getDisplayName());
        query.put("avatar", avatar);
        query.put("clientInfo", "yyzl");
        query.put("clientVersion", "5.7.8");
        query.put("os", String.format("%s %s %s", Build.BRAND, Build.MODEL, Build.DISPLAY));
        query.put("osVersion", Build.VERSION.RELEASE);
        query.put("customInfo", App.getInstance().getString(R.string.app_name));
        query.put("d-wx-push", 1);
        final String formattedUrl = UrlBuilder.build(url, query);

        Intent intent = new Intent();
        intent.setClass(context, FeedbackWebActivity.class);
        intent.setData(Uri.parse(formattedUrl));
        intent.putExtra("title", inputExtras.getString("title"));
        return intent;
    }

    public final void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the inherited web fragment setup from the intent URI
        // happens before this layout becomes the content view.
        super.onCreate(savedInstanceState);

        final FeedbackWebBinding binding = FeedbackWebBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        binding.buttonClose.setOnClickListener(this::onBackClicked);
    }

}
