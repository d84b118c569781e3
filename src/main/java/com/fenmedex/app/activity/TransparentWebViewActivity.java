/*
 * Shows the web page given as the intent data inside a WebViewFragment. When the "show_title_bar"
 * extra is false the page goes edge to edge under a transparent status bar; otherwise it keeps a
 * toolbar and a light status bar. An attach listener registered in attachBaseContext makes this
 * activity each WebViewFragment's listener, adds the AppJsApi bridge and sets the user agent from
 * the "user_agent" extra. Page navigation goes to AppLinkHandler, and video fullscreen switches
 * orientation and window flags. Back steps through web history before closing.
 */
package com.fenmedex.app.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenmedex.app.R;
import com.fenmedex.app.component.jsApi.AppJsApi;
import com.fenmedex.app.widget.MyWebView;

import app.base.BaseActivity;
import app.base.WebViewFragment;

import link.AppLinkHandler;

public class TransparentWebViewActivity extends BaseActivity implements WebViewFragment.WebViewListener {

    /**
     * Read in onCreate; onCustomViewHidden brings the toolbar back only when the page was opened
     * with one.
     */
    public boolean showTitleBar;
    /**
     * Created on first launch or found by its class-name tag after recreation; onApplyInsets,
     * onBackPressed and onPostCreate all rely on it being set.
     */
    public WebViewFragment webFragment;

    private void setupFullscreen() {

        requireToolbar().setVisibility(View.GONE);

        // 布满全屏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // 透明状态栏
        getWindow().setStatusBarColor(0x00000000);

        // 根据可见区域调整底部内边距
        final View content = findViewById(android.R.id.content);

        // Content now draws under the status bar, so the bar's inset is passed to the fragment
        // instead of padding the whole view.
        ViewCompat.setOnApplyWindowInsetsListener(content, this::onApplyInsets);

        // Runs on every layout pass, so the bottom padding follows the keyboard as it opens and
        // closes.
        content.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateBottomPadding(content));
    }


    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {

        var sInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());

        webFragment.setInsets(sInsets);

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    private void updateBottomPadding(@NonNull View view) {

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        // Part of the view below the visible frame, e.g. a 2000 px view whose visible frame ends
        // at 1200 px with the keyboard open gives 800 px of padding, and 0 once the frame reaches
        // 2000 again.
        int padding = view.getHeight() - rect.bottom;

        findViewById(R.id.web_view_fragment_container).setPadding(0, 0, 0, padding);

    }

    private void onFragmentAttached(@NonNull final FragmentManager fm, @NonNull Fragment fragment) {

        // Fragments of any other type are left untouched.
        if (fragment instanceof WebViewFragment) {

            ((WebViewFragment) fragment).setListener2(this);

            ((WebViewFragment) fragment).addJsBridge(new AppJsApi(this), null);

            String userAgent = getIntent().getStringExtra("user_agent");

            ((WebViewFragment) fragment).setUserAgent(userAgent);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        // Registered before super.onCreate restores fragments, so a WebViewFragment restored after
        // recreation also gets the listener, bridge and user agent.
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
    }

    @Override
    public void onTitleChanged(MyWebView webView, CharSequence title) {
        setTitle(title);
    }

    @Override
    public void onPageFinished2(MyWebView webView, String url) {

    }

    @Override
    public void onCustomViewHidden(MyWebView webView) {

        // 退出全屏模式
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Leaving video fullscreen returns to portrait, undoing the landscape switch in
        // onCustomViewShown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (showTitleBar) {
            requireToolbar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCustomViewShown(MyWebView webView) {

        requireToolbar().setVisibility(View.GONE);

        // The toolbar is hidden before the switch to landscape so the video gets the whole screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // 进入全屏模式
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {

        boolean supported = AppLinkHandler.handle(this, uri);

        if (!supported) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        }

        // Returns true whether or not AppLinkHandler accepted the URI; an unsupported link only
        // shows a toast.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back moves through the page history first; the activity closes only when there is no
        // earlier page.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transparent_web);

        if (savedInstanceState == null) {
            Uri uri = getIntent().getData();

            if (uri == null) {
                // A data URI is required on first launch; without it the activity fails here
                // instead of loading an empty page.
                throw new AssertionError();
            }

            setTitle(getIntent().getStringExtra("title"));

            webFragment = WebViewFragment.newInstance(uri.toString());

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.web_view_fragment_container, webFragment, WebViewFragment.class.getName())
                    .commit();

        } else {

            webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        }


        // Defaults to true, so an intent without the extra gets the toolbar and a light status
        // bar.
        showTitleBar = getIntent().getBooleanExtra("show_title_bar", true);

        if (!showTitleBar) {
            // Called after webFragment is assigned, because the insets listener it installs passes
            // insets to that fragment.
            setupFullscreen();
        } else {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(0xFFFFFFFF);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // WebView背景透明
        View webView = webFragment.getWebView();
        // getWebView can return null when the fragment has no view yet, so the transparent
        // background is applied only if the view exists.
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
