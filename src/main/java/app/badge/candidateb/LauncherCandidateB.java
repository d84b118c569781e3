package app.badge.candidateb;

import android.content.Context;

import app.badge.LauncherAdapter;

/**
 * Huawei launcher: its badge content provider, method change_badge.
 */
public final class LauncherCandidateB implements LauncherAdapter {

    public static final LauncherCandidateB INSTANCE = new LauncherCandidateB();

    public static LauncherCandidateB getInstance() {
        return INSTANCE;
    }

    @Override
    public int getMatchScore(Context context, String launcherPackage) {
        return "com.huawei.android.launcher".equals(launcherPackage) ? 2 : 0;
    }

    @Override
    public void setBadgeCount(Context context, int count, String className) {
        LauncherAdapter.changeBadge(context, "content://com.huawei.android.launcher.settings/badge/", count, className);
    }
}
