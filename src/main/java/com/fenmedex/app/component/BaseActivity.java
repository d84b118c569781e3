package com.fenmedex.app.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDisposeConverter;

import com.fenmedex.app.R;
import com.fenmedex.app.utils.AutoDisposeHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.reactivex.rxjava3.core.CompletableSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends AppCompatActivity {

    public final static Logger LOGGER = LoggerFactory.getLogger("Activity");

    public Toolbar toolbar;

    public KProgressHUD progressHud;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Dropped here so a destroyed activity does not keep the HUD; a later showProgress would
        // build a new one.
        if (progressHud != null) {
            progressHud.i();
            progressHud = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent, since subclasses read their extras from
        // it.
        setIntent(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    public void showLoading() {
        // Callable from any thread; the HUD work is always posted to the UI thread.
        runOnUiThread(this::showProgress);
    }

    public void hideLoading() {
        runOnUiThread(this::dismissProgress);
    }

    public <T> AutoDisposeConverter<T> bindLifecycle() {
        return AutoDisposeHelper.fromLifecycle(this);
    }

    public <T> AutoDisposeConverter<T> bindUntilDestroy() {
        return bindUntilEvent(Lifecycle.Event.ON_DESTROY);
    }

    public <T> AutoDisposeConverter<T> bindUntilEvent(Lifecycle.Event event) {
        return AutoDisposeHelper.untilEvent(this, event);
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public <T> AutoDisposeConverter<T> bindCompletable(CompletableSource upstream) {
        return AutoDisposeHelper.untilCompletable(upstream);
    }

    public final void showProgress() {
        // Built lazily on first show and reused after that.
        if (progressHud == null) {
            ProgressBar loadingBar = new ProgressBar(this);
            progressHud = createProgressHud(this, loadingBar, 0);
        }
        progressHud.q();
    }

    public final void dismissProgress() {
        if (progressHud != null) {
            progressHud.i();
        }
    }

    public boolean shouldSetSupportActionBar() {
        return true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Every setContentView overload re-runs initToolbar so the toolbar field always matches
        // the current layout.
        initToolbar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    public final void initToolbar() {
        // toolbar is null when the layout has no R.id.toolbar. onToolbarReady runs before
        // setSupportActionBar so subclasses can adjust the toolbar first.
        toolbar = findViewById(R.id.toolbar);
        onToolbarReady();
        if (shouldSetSupportActionBar()) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        // No action bar exists when the theme has none and no toolbar was set.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
            actionBar.setDisplayShowTitleEnabled(isTitleShown());
        }
    }

    public Toolbar getToolbar() {
        // Fails loudly instead of returning null when the layout lacks the toolbar.
        if (toolbar == null) {
            throw new RuntimeException("Toolbar不存在或者id不为'@+id/toolbar'");
        }
        return toolbar;
    }

    public boolean isTitleShown() {
        return true;
    }

    public boolean isHomeAsUpEnabled() {
        return true;
    }

    public void onToolbarReady() {
        // for subclasses
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // A title set before setContentView finds toolbar still null and only reaches the
        // activity.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        if (toolbar != null) {
            toolbar.setTitle(titleId);
        }
    }

    public KProgressHUD createProgressHud(Context context, View view, int style) {
        return KProgressHUD.h(context).l(true).o(500).k(style).n(0.3f).m(view);
    }
}
