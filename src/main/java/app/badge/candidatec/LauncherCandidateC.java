package app.badge.candidatec;

import android.content.Context;

import app.badge.LauncherAdapter;

/**
 * Honor launcher: its badge content provider, method change_badge.
 */
public final class LauncherCandidateC implements LauncherAdapter {

    public static final LauncherCandidateC INSTANCE = new LauncherCandidateC();

    public static LauncherCandidateC getInstance() {
        return INSTANCE;
    }

    @Override
    public int getMatchScore(Context context, String launcherPackage) {
        return "com.hihonor.android.launcher".equals(launcherPackage) ? 2 : 0;
    }

    @Override
    public void setBadgeCount(Context context, int count, String className) {
        LauncherAdapter.changeBadge(context, "content://com.hihonor.android.launcher.settings/badge/", count, className);
    }
}
