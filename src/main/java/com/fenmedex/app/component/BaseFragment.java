package com.fenmedex.app.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import autodispose2.AutoDisposeConverter;

import com.fenmedex.app.utils.AutoDisposeHelper;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFragment extends Fragment {

    public final static Logger LOGGER = LoggerFactory.getLogger("Fragment");

    /**
     * Bound to the main looper, so tasks posted here run on the UI thread whatever thread posts
     * them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public KProgressHUD progressHud;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Released on detach because the HUD is built from the attached context.
        if (progressHud != null) {
            progressHud.i();
            progressHud = null;
        }
        super.onDetach();
    }

    public final void runOnMainThread(Runnable task) {
        // Always posts, even from the main thread, so the task runs after the current message.
        handler.post(task);
    }

    public void showLoading() {
        runOnMainThread(this::showProgress);
    }

    public void hideLoading() {
        runOnMainThread(this::dismissProgress);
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

    private void showProgress() {
        Context context = getContext();
        // The fragment may be detached by the time the post runs; then nothing is shown.
        if (context == null) {
            return;
        }
        // Built lazily on first show and reused after that.
        if (progressHud == null) {
            ProgressBar loadingBar = new ProgressBar(context);
            progressHud = createProgressHud(context, loadingBar, 0);
        }
        progressHud.q();
    }

    private void dismissProgress() {
        if (progressHud != null) {
            progressHud.i();
        }
    }

    public KProgressHUD createProgressHud(Context context, View view, int style) {
        return KProgressHUD.h(context).l(true).o(500).k(style).n(0.3f).m(view);
    }
}
