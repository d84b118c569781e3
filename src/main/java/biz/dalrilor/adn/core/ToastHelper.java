/*
 * Shows centered toasts built from a dark rounded text view, dropping any request made less than
 * two seconds after the last accepted one. showToast checks the throttle, cancels the previous
 * toast, then builds and shows the new one on the main thread, posting there when called from
 * another thread. On API 25 and below, the toast's inner handler, reached through reflective
 * fields looked up once in the constructor, is replaced by a SafeToastHandler that logs and
 * swallows exceptions. If building or showing fails, a plain Toast.makeText is tried instead. The
 * singleton INSTANCE holds the throttle time and last toast shared by all its callers.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ToastHelper {

    /**
     * Shared by callers such as FeedbackView, so every caller using it shares one throttle window.
     */
    public static final ToastHelper INSTANCE = new ToastHelper();
    /**
     * Both fields are looked up once in the constructor and stay null if the lookup fails, in
     * which case patchToastHandler does nothing.
     */
    public Field handlerField;
    public Field tnField;
    /**
     * Time in milliseconds of the last accepted request; starting at 0 lets the first request
     * through.
     */
    public long lastShowTime = 0;
    /**
     * Held weakly so a finished toast can be collected; set after a successful show and cleared by
     * cancelToast.
     */
    public WeakReference<Toast> currentToast = null;
    public WeakReference<View> cachedView = null;

    /**
     * Wraps a toast's internal handler and swallows exceptions thrown while handling its messages.
     */
    public static class SafeToastHandler extends Handler {
        public final Handler delegate;

        public SafeToastHandler(Handler handler) {
            // Binds to the calling thread's looper, which is the main looper when reached through
            // showToast.
            super(Looper.myLooper());
            this.delegate = handler;
        }

        @Override
        public void dispatchMessage(Message message) {
            try {
                // super.dispatchMessage either runs a posted callback itself or calls
                // handleMessage below, so both paths are caught here.
                super.dispatchMessage(message);
            } catch (Throwable th) {
                Logger3.log("AdToast", "Toast Handler 分发消息异常: " + th.getMessage());
            }
        }

        @Override
        public void handleMessage(Message message) {
            try {
                // Hands the message to the original handler so its behavior is kept while its
                // exceptions are caught.
                this.delegate.handleMessage(message);
            } catch (Throwable th) {
                Logger3.log("AdToast", "Toast Handler 处理消息异常: " + th.getMessage());
            }
        }
    }

    public ToastHelper() {
        this.tnField = null;
        this.handlerField = null;
        try {
            // Looks up the toast's mTN object and that object's mHandler; if either lookup fails
            // the exception is ignored and the fields stay as they are.
            Field declaredField = Toast.class.getDeclaredField("mTN");
            this.tnField = declaredField;
            declaredField.setAccessible(true);
            Field declaredField2 = this.tnField.getType().getDeclaredField("mHandler");
            this.handlerField = declaredField2;
            declaredField2.setAccessible(true);
        } catch (Throwable unused) {
        }
    }

    public static void showInternal(ToastHelper toastHelper, Context context, String str, int i) {
        toastHelper.displayToast(context, str, i);
    }

    public final Toast buildToast(Context context, String str, int i) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setTextColor(-1);
        textView.setTextSize(14.0f);
        textView.setGravity(17);
        textView.setPadding(DensityUtil.dp(16), DensityUtil.dp(8), DensityUtil.dp(16), DensityUtil.dp(8));
        textView.setBackgroundDrawable(createBackground());
        toast.setView(textView);
        // Duration is passed through unchanged; showShort uses 0, which is Toast.LENGTH_SHORT.
        toast.setDuration(i);
        // Gravity 17 (CENTER) places the toast in the middle of the screen with no offset.
        toast.setGravity(17, 0, 0);
        return toast;
    }

    public final Toast createToast(Context context, String str, int i) {
        return buildToast(context, str, i);
    }

    public final void displayToast(Context context, String str, int i) {
        try {
            Toast toastCreateToast = createToast(context, str, i);
            // On API 25 and below the toast's handler is wrapped to avoid crashes.
            if (Build.VERSION.SDK_INT <= 25) {
                patchToastHandler(toastCreateToast);
            }
            toastCreateToast.show();
            // Stored only after show() succeeds, so the next accepted request can cancel it.
            this.currentToast = new WeakReference<>(toastCreateToast);
        } catch (Throwable th) {
            Logger3.log("AdToast", "显示 Toast 失败: " + th.getMessage());
            try {
                // Fallback to a plain system toast with the same text and duration when the custom
                // one fails.
                Toast.makeText(context, str, i).show();
            } catch (Throwable th2) {
                Logger3.log("AdToast", "系统 Toast 也失败: " + th2.getMessage());
            }
        }
    }

    public final GradientDrawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Black at alpha 220 of 255, so the background is mostly opaque.
        gradientDrawable.setColor(Color.argb(220, 0, 0, 0));
        gradientDrawable.setCornerRadius(DensityUtil.dp(10.0f));
        return gradientDrawable;
    }

    public final void patchToastHandler(Toast toast) {
        try {
            Field field = this.tnField;
            if (field != null) {
                Object obj = field.get(toast);
                Field field2 = this.handlerField;
                if (field2 != null) {
                    Object obj2 = field2.get(obj);
                    // Only a Handler is replaced, and the wrapper keeps the original as its
                    // delegate.
                    if (obj2 instanceof Handler) {
                        this.handlerField.set(obj, new SafeToastHandler((Handler) obj2));
                    }
                }
            }
        } catch (Throwable th) {
            Logger3.log("AdToast", "修复 Toast 崩溃失败: " + th.getMessage());
        }
    }

    public void showToast(Context context, String str, int i) {
        try {
            long jCurrentTimeMillis = System.currentTimeMillis();
            // Toasts requested within 2 seconds of the previous one are dropped.
            if (jCurrentTimeMillis - this.lastShowTime < 2000) {
                Logger3.log("AdToast", "Toast 显示过于频繁，已忽略");
                return;
            }
            // Updated before showing, so a failed display still starts the window, while dropped
            // requests never move it; requests at 10000, 11500 and 12100 ms are shown, dropped and
            // shown.
            this.lastShowTime = jCurrentTimeMillis;
            cancelToast();
            // The throttle and the cancel already ran on the caller's thread; only building and
            // showing the toast move to the main thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                displayToast(context, str, i);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showInternal(ToastHelper.this, context, str, i);
                    }
                });
            }
        } catch (Throwable unused) {
        }
    }

    public void cancelToast() {
        try {
            WeakReference<Toast> weakReference = this.currentToast;
            if (weakReference != null) {
                Toast toast = weakReference.get();
                if (toast != null) {
                    toast.cancel();
                }
            }
        } catch (Throwable th) {
            Logger3.log("AdToast", "取消 Toast 失败: " + th.getMessage());
        } finally {
            // Reset in finally so a failed cancel does not leave a stale reference for the next
            // call.
            this.currentToast = null;
        }
        WeakReference<View> weakReference2 = this.cachedView;
        if (weakReference2 != null) {
            weakReference2.clear();
            this.cachedView = null;
        }
    }

    public void showShort(Context context, String str) {
        // 0 is Toast.LENGTH_SHORT; the call is subject to the same two-second throttle as
        // showToast.
        showToast(context, str, 0);
    }
}
