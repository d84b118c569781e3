/*
 * Decides whether the calling process is the app's main process by comparing its process name with
 * the package name. On Android P and later the name comes from Application.getProcessName. On
 * older versions it tries /proc/self/cmdline, then the ActivityManager list of running processes
 * matched by pid, and finally falls back to the package name itself.
 */
package app.push.token;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils2 {

    public static boolean isMainProcess(Context context) {
        String processName = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            File file = new File("/proc/self/cmdline");
            try (BufferedReader bufferedReader = new BufferedReader(
                new FileReader(file))) {
                String name = bufferedReader.readLine();
                if (name != null) {
                    // trim removes the trailing NUL separators in cmdline as well as whitespace,
                    // because NUL sorts below the space character.
                    processName = name.trim();
                }
            } catch (Exception e) {
                Log.w("ProcessUtils", e);
            }
            if (TextUtils.isEmpty(processName)) {
                try {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    if (am != null) {
                        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();
                        if (processInfo != null) {
                            int pid = android.os.Process.myPid();
                            Iterator<ActivityManager.RunningAppProcessInfo> it = processInfo.iterator();
                            // The loop stops at the first entry whose pid equals this process's
                            // pid. If no entry matches, processName stays empty.
                            while (true) {
                               if (!it.hasNext()) {
                                    break;
                                } else {
                                    ActivityManager.RunningAppProcessInfo info = it.next();
                                    if (info.pid == pid) {
                                        processName = info.processName;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.w("ProcessUtils", e);
                }
                // Because of this fallback, the method reports the main process whenever no name
                // could be found on pre-P devices.
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
            }
        }
        // For example, package a.b running as process a.b:remote gives false, and process a.b
        // gives true.
        return context.getPackageName().equals(processName);
    }
}
