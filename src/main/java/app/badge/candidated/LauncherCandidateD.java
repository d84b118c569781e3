package app.badge.candidated;

import android.content.Context;
import android.os.Bundle;

import app.badge.LauncherAdapter;

/**
 * OPPO / OnePlus / realme launchers: the com.android.badge provider, method setAppBadgeCount
 * (the count is for the whole app).
 */
public final class LauncherCandidateD implements LauncherAdapter {

    public static final LauncherCandidateD INSTANCE = new LauncherCandidateD();

    public static LauncherCandidateD getInstance() {
        return INSTANCE;
    }

    @Override
    public int getMatchScore(Context context, String launcherPackage) {
        return "com.oppo.launcher".equals(launcherPackage) || "com.android.launcher".equals(launcherPackage) ? 2 : 0;
    }

    @Override
    public void setBadgeCount(Context context, int count, String className) {
        Bundle extras = new Bundle();
        extras.putInt("app_badge_count", count);
        LauncherAdapter.callProvider(context, "content://com.android.badge/badge", "setAppBadgeCount", extras);
    }
}
