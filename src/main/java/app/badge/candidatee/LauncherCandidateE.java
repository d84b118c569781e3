package app.badge.candidatee;

import android.content.Context;
import android.content.Intent;

import app.badge.LauncherAdapter;

/**
 * vivo launcher: its notification-count broadcast.
 */
public final class LauncherCandidateE implements LauncherAdapter {

    public static final LauncherCandidateE INSTANCE = new LauncherCandidateE();

    public static LauncherCandidateE getInstance() {
        return INSTANCE;
    }

    @Override
    public int getMatchScore(Context context, String launcherPackage) {
        return "com.bbk.launcher2".equals(launcherPackage) ? 2 : 0;
    }

    @Override
    public void setBadgeCount(Context context, int count, String className) {
        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        intent.putExtra("packageName", context.getPackageName());
        intent.putExtra("className", className);
        intent.putExtra("notificationNum", count);
        context.sendBroadcast(intent);
    }
}
