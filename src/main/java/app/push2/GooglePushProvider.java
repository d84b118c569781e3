/*
 * Implements PlatformChannel for Firebase Cloud Messaging as a shared singleton. Support depends
 * on Google Play services being available. Configuration depends on at least one FirebaseApp
 * existing. setListener requests the current messaging token and reports the outcome on the main
 * thread to the Logger2 listener, with "google" as the channel name. init and release only write
 * debug logs.
 */
package app.push2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.FirebaseApp;

import app.push.token.Logger2;
import app.push.token.PlatformChannel;

public final class GooglePushProvider implements PlatformChannel
{
    public final static GooglePushProvider INSTANCE = new GooglePushProvider();
    /**
     * Bound to the main Looper, so listener callbacks run on the UI thread whichever thread
     * completes the token task.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final String getName()
    {
        return "google";
    }

    @Override
    public final String getDisplayName()
    {
        return "Google 推送";
    }

    @Override
    public final boolean isSupported(Context context)
    {
        // Supported only when isGooglePlayServicesAvailable(context) returns 0. Any other result
        // counts as unsupported.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    @Override
    public final boolean isConfigured(Context context)
    {
        // Counts as configured whenever FirebaseApp.getApps(context) is non-empty.
        return !FirebaseApp.getApps(context).isEmpty();
    }

    @Override
    public final int getPriority()
    {
        return -100;
    }

    @Override
    public final synchronized boolean setEnabled(Context context, boolean enable)
    {
        // Synchronized on the singleton, so concurrent calls run one at a time. An exception from
        // FirebaseMessaging is logged and turned into a false result instead of being thrown.
        try
        {
            // Always turns auto-init on, whatever the requested state.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            return true;
        }
        catch (Exception e)
        {
            Log.w("GooglePushProvider", e);
            return false;
        }
    }

    @Override
    public final void init(Context context)
    {
        Log.d("GooglePushProvider", "unregister is not supported");
    }

    @Override
    public final void release(Context context)
    {
        Log.d("GooglePushProvider", "register is not supported");
    }

    @Override
    public final void setListener(Context context, final Logger2 listener)
    {
        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        (instance.getToken()).addOnCompleteListener(task ->
        {
            if (task.isSuccessful())
            {
                // getResult is read only in the success branch, because on a failed task it would
                // throw instead of returning a token.
                mainHandler.post(() -> listener.log("google", task.getResult()));
            }
            else
            {
                // On failure, the listener receives code -1 together with task.getException().
                mainHandler.post(() -> listener.logWithCode("google", -1, task.getException()));
            }
        });
    }
}
