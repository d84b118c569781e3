package app.badge.candidatef;

import android.content.Context;
import android.content.Intent;

import app.badge.LauncherAdapter;

/**
 * Sony launcher: its badge broadcast; a count of 0 hides the badge.
 */
public final class LauncherCandidateF implements LauncherAdapter {

    public static final LauncherCandidateF INSTANCE = new LauncherCandidateF();

    public static LauncherCandidateF getInstance() {
        return INSTANCE;
    }

    @Override
    public int getMatchScore(Context context, String launcherPackage) {
        return "com.sonyericsson.home".equals(launcherPackage) || "com.sonymobile.home".equals(launcherPackage) ? 2 : 0;
    }

    @Override
    public void setBadgeCount(Context context, int count, String className) {
        Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", className);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", count > 0);
        intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", String.valueOf(count));
        context.sendBroadcast(intent);
    }
}
