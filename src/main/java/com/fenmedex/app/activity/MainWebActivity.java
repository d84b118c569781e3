/*
 * Hosts a WebViewFragment that loads the URI from the launching intent. It relays the page title
 * to the toolbar, routes every link the page tries to open through AppLinkHandler, and handles
 * video fullscreen. The fragment gets its listener, JavaScript bridge and user agent from an
 * attach listener registered before onCreate. onCreate either creates the fragment or, after
 * recreation, finds it again by tag. When the "show_title_bar" extra is false, the toolbar is
 * hidden. The content then draws under the status bar, and the fragment receives the status bar
 * insets while the container's bottom padding tracks the keyboard.
 */
package com.fenmedex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base.BaseActivity;
import app.base.WebViewFragment;

import com.fenmedex.app.R;
import com.fenmedex.app.component.deepLink.InternalDeepLink;
import com.fenmedex.app.component.jsApi.AppJsApi;
import com.fenmedex.app.widget.MyWebView;

import link.AppLinkHandler;

public class MainWebActivity extends BaseActivity implements WebViewFragment.WebViewListener {

    /**
     * This is created in onCreate from the intent URI, or found by its class-name tag after
     * recreation. Insets and back navigation go through it.
     */
    public WebViewFragment webFragment;

    /**
     * This comes from the "show_title_bar" extra, which defaults to true. It decides whether
     * leaving video fullscreen brings the toolbar back.
     */
    public boolean showTitleBar;

    private void onFragmentAttached(FragmentManager fragmentManager, Fragment fragment) {
        if (fragment instanceof WebViewFragment) {
            final WebViewFragment webViewFragment = (WebViewFragment) fragment;
            webViewFragment.setListener2(this);
            webViewFragment.addJsBridge(new AppJsApi(this), null);
            // The "user_agent" extra is passed as is. It may be null when the launcher did not set
            // it.
            webViewFragment.setUserAgent(getIntent().getStringExtra("user_agent"));
        }
    }

    /**
     * An empty or missing "url" shows an error toast and returns null instead of an intent.
     * Callers must handle that case.
     */
    @InternalDeepLink
    public static Intent web(Context context, Bundle inputExtras) {
        final String url = inputExtras.getString("url");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.web_view_error_url, Toast.LENGTH_SHORT).show();
            return null;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainWebActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("title", inputExtras.getString("title"));
        return intent;
    }

    public final void setupFullscreenLayout() {
        // 隐藏标题栏
        requireToolbar().setVisibility(View.GONE);
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend under the status bar. The
        // transparent status bar then shows the page beneath it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        final View contentView = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(contentView, this::onApplyWindowInsets);
        // The padding is recomputed on every global layout pass, so it follows the keyboard as it
        // opens and closes.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateBottomPadding(contentView));
    }

    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
        // Only the status bar insets reach the fragment. The insets are returned unchanged, so
        // they still propagate.
        webFragment.setInsets(insets);
        return windowInsets;
    }

    // 按被键盘遮挡的高度设置底部内边距
    public final void updateBottomPadding(View contentView) {
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // The padding equals the view height minus the visible frame's bottom. For example, a
        // height of 2000 with a visible bottom of 1200 (keyboard open) gives 800, and a visible
        // bottom of 2000 gives 0.
        final int resize = contentView.getHeight() - r.bottom;
        final View container = findViewById(R.id.web_view_fragment_container);
        container.setPadding(0, 0, 0, resize);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        getSupportFragmentManager().addFragmentOnAttachListener(this::onFragmentAttached);
    }

    @Override
    public void onTitleChanged(MyWebView view, CharSequence title) {
        setTitle(title);
    }

    @Override
    public void onPageFinished2(MyWebView view, String url) { }

    @Override
    public void onCustomViewHidden(MyWebView view) {
        //退出全屏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // Leaving video fullscreen locks the screen to portrait. The toolbar returns only when the
        // title bar was requested.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (showTitleBar) {
            requireToolbar().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCustomViewShown(MyWebView view) {
        requireToolbar().setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean shouldOverrideUrl(Uri uri) {
        // This always returns true, so the WebView never loads a navigated URL itself.
        // AppLinkHandler decides, and a link it cannot open only produces a toast.
        if (!AppLinkHandler.open(this, uri)) {
            Toast.makeText(this, "无法处理此请求", Toast.LENGTH_LONG).show();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web history, and the activity closes only when there is
        // none left.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_web);

        if (savedInstanceState == null) {
            final Uri uri = getIntent().getData();

            if (uri != null) {
                setTitle(getIntent().getStringExtra("title"));
                webFragment = WebViewFragment.newInstance(uri.toString());
                getSupportFragmentManager().beginTransaction().replace(R.id.web_view_fragment_container, webFragment, WebViewFragment.class.getName()).commit();

            } else {
                // A fresh launch without intent data cannot build the fragment, so it stops with
                // an AssertionError.
                throw new AssertionError();
            }
        } else {
            webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName());
        }
        // 标题栏
        showTitleBar = getIntent().getBooleanExtra("show_title_bar", true);
        if (!showTitleBar) {
            setupFullscreenLayout();
        } else {
            // With the title bar shown, the status bar is white with dark icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(Color.WHITE);
        }
    }

}
