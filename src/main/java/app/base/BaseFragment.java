package app.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import app.rx.LifecycleTransformer;
import app.util.RxTransformers;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseFragment extends Fragment {
    public static final Logger LOG = LoggerFactory.getLogger("Fragment");

    public KProgressHUD progressHud;
    /**
     * Bound to the main looper, so posted tasks always run on the UI thread, even when posted from
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The HUD is built from the fragment's context, so it is cleared when the fragment
        // detaches.
        if (progressHud != null) {
            progressHud.i();
            progressHud = null;
        }
        super.onDetach();
    }

    /**
     * Callable from any thread. The work is deferred through the main handler.
     */
    public void showLoadingAsync() {
        runOnMainThread(this::showLoading);
    }

    public void dismissLoadingAsync() {
        runOnMainThread(this::dismissLoading);
    }

    private void showLoading() {
        Context context = getContext();

        // A detached fragment has no context, so the request is dropped silently.
        if (context == null) return;

        if (progressHud == null) {
            progressHud = createProgressHud(context, new ProgressBar(context), 0);
        }
        progressHud.q();
    }

    private void dismissLoading() {
        if (progressHud != null) {
            progressHud.i();
        }
    }

    public final void runOnMainThread(Runnable task) {
        handler.post(task);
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


}
