/*
 * Wraps an activity-result permission launcher for an Activity or Fragment and reports results
 * through one callback as a map from permission to granted. The launcher is registered in the
 * constructor, and the caller is held only weakly. checkPermissions either reports a synthetic
 * result, shows a rationale dialog whose buttons relaunch the request or report denial, or
 * launches the system request directly.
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequester {
    public final ActivityResultLauncher launcher;
    public final ActivityResultCallback<Map<String, Boolean>> callback;
    public final WeakReference callerRef;

    public PermissionRequester(ActivityResultCaller caller, ActivityResultCallback<Map<String, Boolean>> callback) {
        this.callerRef = new WeakReference(caller);
        this.callback = callback;
        // The same callback receives both the system results and the synthetic maps built below.
        this.launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), callback);
    }

    public final void onRetryClicked(String[] permissions, DialogInterface dialog, int which) {
        launcher.launch(permissions);
    }

    public final void onCancelClicked(String[] permissions, DialogInterface dialog, int which) {
        var data = new HashMap<String, Boolean>();
        Arrays.stream(permissions).forEach(p -> data.put(p, false));
        callback.onActivityResult(data);
    }

    public void checkPermissions(int minSdkInclude, int maxSdkInclude, String[] permissions, String rationale) {
        // Outside the inclusive SDK range, every permission is reported as granted at once, with
        // no prompt.
        if (Build.VERSION.SDK_INT < minSdkInclude || Build.VERSION.SDK_INT > maxSdkInclude) {
            var data = new HashMap<String, Boolean>();
            Arrays.stream(permissions).forEach(p -> data.put(p, true));
            callback.onActivityResult(data);
            return;
        }
        // If the caller has been collected, or if no Activity can be found, the method returns
        // without invoking the callback.
        var caller = callerRef.get();
        if (caller == null) {
            // view dismissed
            return;
        }
        Activity activity;
        if (caller instanceof Activity) {
            activity = (Activity) caller;
        } else if (caller instanceof Fragment) {
            activity = ((Fragment) caller).getActivity();
        } else {
            activity = null;
        }
        if (activity == null) {
            // unable to find Activity context
            return;
        }
        // A single permission that needs a rationale is enough to show the dialog; a null
        // rationale skips both dialog checks.
        var rational = Arrays.stream(permissions).anyMatch(activity::shouldShowRequestPermissionRationale);
        if (rationale != null && rational) {
            showRationaleDialog(activity, permissions, rationale);
            return;
        }
        var check = Arrays.stream(permissions)
                .anyMatch(p -> activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED);
        // With a rationale given, any permission not yet granted also shows the dialog first. A
        // direct launch happens only when all are granted or when no rationale is given.
        if (rationale != null && check) {
            showRationaleDialog(activity, permissions, rationale);
            return;
        }
        launcher.launch(permissions);
    }

    public void checkPermissionsFrom(int minSdkInclude, String[] permissions, String rationale) {
        this.checkPermissions(minSdkInclude, Integer.MAX_VALUE, permissions, rationale);
    }

    public final void showRationaleDialog(Context context, String[] permissions, String rationale) {
        // The dialog is not cancelable, so it ends only through OK, which relaunches the request,
        // or Cancel, which reports every permission as denied.
        new AlertDialog.Builder(context)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(rationale)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onRetryClicked(permissions, dialog, which))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelClicked(permissions, dialog, which))
                .show();
    }
}
