/*
 * Requests one runtime permission through the androidx result API, optionally after a rationale
 * dialog, and reports the outcome as a Boolean to a single callback. The launcher is registered in
 * the constructor. The request methods set an SDK range and call requestPermissionInRange. That
 * method answers true outside the range; inside it, it finds the Activity and either shows the
 * dialog or launches the request directly. The dialog's OK button launches the request, and Cancel
 * reports false to the same callback.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 基于 androidx 的权限申请
 */
public class PermissionHelper {

    public final WeakReference<ActivityResultCaller> callerRef;
    public final ActivityResultCallback<Boolean> callback;
    public final ActivityResultLauncher<String> launcher;


    public PermissionHelper(ActivityResultCaller caller, ActivityResultCallback<Boolean> callback) {
        // Held weakly so this helper does not keep an Activity or Fragment alive. Once the caller
        // is collected, requests do nothing.
        this.callerRef = new WeakReference<>(caller);
        this.callback = callback;

        // androidx requires registration before the caller reaches STARTED, so the helper must be
        // built early, for example as a field or in onCreate.
        this.launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestPermission(), callback);
    }


    public final void launchPermission(String permission, DialogInterface dialog, int which) {
        launcher.launch(permission);
    }


    public final void onRationaleCancelled(DialogInterface dialog, int which) {
        callback.onActivityResult(Boolean.FALSE);
    }


    // 仅在 SDK 版本处于 [SDK_INT_FROM, SDK_INT_TO] 范围内时申请, 否则直接视为已授权
    public void requestPermissionInRange(int SDK_INT_FROM, int SDK_INT_TO, String permission, String rationale) {

        // Example: requestPermissionUpToSdk(28, ...) on SDK 30 gives the range [0, 28]. Since 30 >
        // 28, the callback gets true at once and no request is made.
        if (Build.VERSION.SDK_INT < SDK_INT_FROM || Build.VERSION.SDK_INT > SDK_INT_TO) {
            callback.onActivityResult(Boolean.TRUE);
            return;
        }

        @Nullable
        ActivityResultCaller caller = callerRef.get();

        if (caller == null) {
            return;
        }

        @Nullable
        Activity activity = null;
        if (caller instanceof Activity) {
            activity = (Activity) caller;
        } else if (caller instanceof Fragment) {
            activity = ((Fragment) caller).getActivity();
        }

        // A Fragment without an Activity, or a caller of another type, ends here without calling
        // the callback.
        if (activity == null) {
            return;
        }

        // With a rationale, the dialog appears whenever the permission is not yet granted, not
        // only when the system suggests it. Without a rationale, or when the permission is already
        // granted, the request goes straight to the launcher.
        if (rationale != null && activity.shouldShowRequestPermissionRationale(permission)) {
            showRationaleDialog(activity, permission, rationale);
        } else if (rationale != null && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            showRationaleDialog(activity, permission, rationale);
        } else {
            launcher.launch(permission);
        }

    }


    public void requestPermissionFromMarshmallow(String permission, String rationale) {
        requestPermissionInRange(Build.VERSION_CODES.M, Integer.MAX_VALUE, permission, rationale);
    }


    public void requestPermissionFromSdk(int sdk, String permission, String rationale) {
        requestPermissionInRange(sdk, Integer.MAX_VALUE, permission, rationale);
    }


    public void requestPermissionUpToSdk(int sdk, String permission, String rationale) {
        requestPermissionInRange(0, sdk, permission, rationale);
    }


    public final void showRationaleDialog(Context context, String permission, String rationale) {
        new AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> launchPermission(permission, dialog, which))
                .setNegativeButton(android.R.string.cancel, this::onRationaleCancelled)
                .show();
    }


}
