package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import app.rx.LifecycleTransformer;
import app.util.RxTransformers;

import com.fenmedex.app.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.reactivex.rxjava3.core.CompletableSource;

/**
 * Every setContentView overload re-runs initToolbar, so the toolbar is found whichever layout form
 * is used.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public static final Logger LOG = LoggerFactory.getLogger("Activity");

    public Toolbar toolbar;
    public KProgressHUD progressHud;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (progressHud != null) {
            // The HUD is cleared before destruction. A later showLoading would build a new one.
            progressHud.i();
            progressHud = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the latest intent rather than the one that first launched the
        // activity.
        setIntent(intent);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initToolbar();
    }

    public AppCompatActivity getActivity() {
        return this;
    }

    public boolean isHomeAsUpEnabled() {
        return true;
    }

    public boolean isSupportActionBarEnabled() {
        return true;
    }

    public void onSetupToolbar() {
    }

    public boolean isTitleShown() {
        return true;
    }

    public Toolbar requireToolbar() {
        // Only for layouts that must contain a view with id toolbar.
        if (toolbar == null) {
            throw new RuntimeException("Toolbar不存在或者id不为'@+id/toolbar'");
        }
        return toolbar;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initToolbar();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Keeps the toolbar title in step even when the toolbar is not installed as the action
        // bar.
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

    public final void initToolbar() {
        // toolbar is null when the layout has no view with that id. onSetupToolbar runs before it
        // becomes the action bar, and the flags are applied only when an action bar exists.
        toolbar = findViewById(R.id.toolbar);
        onSetupToolbar();
        if (isSupportActionBarEnabled()) {
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(isHomeAsUpEnabled());
            ab.setDisplayShowTitleEnabled(isTitleShown());
        }
    }

    public final void showLoading() {
        // The HUD is created once and reused by later calls.
        if (progressHud == null) {
            progressHud = createProgressHud(this, new ProgressBar(this), 0);
        }
        progressHud.q();
    }

    /**
     * Safe to call from any thread, since the work is posted to the UI thread.
     */
    public void showLoadingAsync() {
        runOnUiThread(this::showLoading);
    }

    public void dismissLoadingAsync() {
        runOnUiThread(this::dismissLoading);
    }

    public final void dismissLoading() {
        if (progressHud != null) {
            progressHud.i();
        }
    }

    public KProgressHUD createProgressHud(Context context, View customView, int style) {
        return KProgressHUD.create(context).l(true).o(500).k(style).n(0.3f).setCustomView(customView);
    }

    public LifecycleTransformer bindLifecycle() {
        return RxTransformers.bindLifecycle(this);
    }

    public LifecycleTransformer bindUntilEvent(Lifecycle.Event event) {
        return RxTransformers.bindUntilEvent(this, event);
    }

    public LifecycleTransformer bindUntilDestroy() {
        return bindUntilEvent(Lifecycle.Event.ON_DESTROY);
    }

    public LifecycleTransformer bindUntil(CompletableSource obs) {
        return RxTransformers.bindCompletable(obs);
    }
}
