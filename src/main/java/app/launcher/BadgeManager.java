/*
 * Picks one of six badge adapters to match whichever activity currently answers the home-screen
 * intent, and forwards app-icon badge counts to it. The adapter is chosen once, in the
 * constructor, and kept in a final field, so the shared instance keeps that choice even if the
 * default launcher changes later. updateBadgeCount finds this app's own launch activity and hands
 * its class name, with the count, to applyBadgeCount.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.Collection;
import java.util.Comparator;

import app.badge.LauncherAdapter;
import app.badge.candidatef.LauncherCandidateF;
import app.badge.candidatee.LauncherCandidateE;
import app.badge.candidatea.LauncherCandidateA;
import app.badge.candidatec.LauncherCandidateC;
import app.badge.candidated.LauncherCandidateD;
import app.badge.candidateb.LauncherCandidateB;

public class BadgeManager {

    public static final String TAG = "BadgeManager";

    /**
     * Volatile so the unlocked first check in getInstance never sees a partly built instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BadgeManager instance;

    public final Context context;
    public final LauncherAdapter launcher;

    public BadgeManager(Context context) {
        // Only the application context is kept, so the static instance does not hold on to a
        // caller's activity.
        this.context = context.getApplicationContext();
        this.launcher = findLauncher();
    }

    /**
     * The context argument matters only on the call that creates the instance; later calls return
     * the existing one and ignore it.
     */
    public static BadgeManager getInstance(Context context) {
        if (BadgeManager.instance == null) {
            synchronized (BadgeManager.class) {
                if (BadgeManager.instance == null) {
                    BadgeManager.instance = new BadgeManager(context);
                }
            }
        }
        return BadgeManager.instance;
    }

    public final int queryScore(String str, LauncherAdapter launcher) {
        return launcher.getMatchScore(context, str);
    }

    public final LauncherAdapter findLauncher() {
        ComponentName componentName = findHomeActivity();
        if (componentName == null) {
            return null;
        }

        // Pick the candidate that reports the best match for the current home launcher
        Collection<LauncherAdapter> candidates = ObjectLists.listOf(
                LauncherCandidateA.getInstance(),
                LauncherCandidateB.getInstance(),
                LauncherCandidateC.getInstance(),
                LauncherCandidateD.getInstance(),
                LauncherCandidateE.getInstance(),
                LauncherCandidateF.getInstance()
        );
        // Scores are compared pairwise, so getMatchScore may run more than once per adapter. On a
        // tie the earlier adapter in the list wins. The top scorer is kept however low its score,
        // since orElse(null) applies only to an empty list.
        return candidates.stream()
                .max(Comparator.comparingInt(l -> queryScore(componentName.getPackageName(), l)))
                .orElse(null);
    }

    public ComponentName findHomeActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flag 0 this gives the single activity the package manager resolves as best match
        // for the home intent, or null when none resolves.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            return null;
        }
        return new ComponentName(resolveInfo.activityInfo.packageName,
                resolveInfo.activityInfo.name);
    }

    public void updateBadgeCount(int count) {
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            Log.w(TAG, "未找到 launch intent");
            return;
        }

        ComponentName componentName = launchIntent.getComponent();

        if (componentName == null) {
            Log.w(TAG, "未找到 launch component");
            return;
        }

        // Only the class name is passed on; the package part of the component is dropped.
        String className = componentName.getClassName();
        applyBadgeCount(count, className);
    }

    /**
     * Without an adapter the count is dropped after a warning, so callers get no error.
     */
    public void applyBadgeCount(int count, String componentName) {
        if (launcher != null) {
            launcher.setBadgeCount(context, count, componentName);
        } else {
            Log.w(TAG, "未找到支持的 launcher");
        }
    }
}
