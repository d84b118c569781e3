package app.badge.candidatea;

import android.content.Context;
import android.content.Intent;

import app.badge.LauncherAdapter;

/**
 * The common badge broadcast (Samsung and the many launchers that follow it). It matches every
 * launcher a little, so it is used when no other candidate knows the launcher.
 */
public final class LauncherCandidateA implements LauncherAdapter {

    public static final LauncherCandidateA INSTANCE = new LauncherCandidateA();

    public static LauncherCandidateA getInstance() {
        return INSTANCE;
    }

    @Override
    public int getMatchScore(Context context, String launcherPackage) {
        return 1;
    }

    @Override
    public void setBadgeCount(Context context, int count, String className) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }
}
