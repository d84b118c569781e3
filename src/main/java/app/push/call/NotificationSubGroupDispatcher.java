/*
 * Applies notification channel group commands carried as a JSON array in an intent extra. Each
 * command deletes, adds or updates a group by id through NotificationManager. Afterwards it logs
 * every existing group and sends a result intent with the package name and request id to a fixed
 * service component. All of this runs inside one catch-all.
 */
package app.push.call;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.s0_2;
import androidx.core.app.t0_2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger2;

public abstract class NotificationSubGroupDispatcher {
    private static final String TAG = "SubGroupDispatcher";

    public static void dispatch(Context context, Intent intent) {
        if (context == null || intent == null) {
            Logger2.logTagged(TAG, "dispatch: null context or intent, abort.");
            return;
        }
        // Channel groups need API 26, so older devices return quietly and no result report is
        // sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String requestId = intent.getStringExtra("sub_group_request_id");
        String commandsJson = intent.getStringExtra("sub_group_commands_json");
        // An absent extra also skips here. Only a parse or later failure reaches the catch.
        if (TextUtils.isEmpty(commandsJson)) {
            Logger2.logTagged(TAG, "dispatch: commands is empty, skip");
            return;
        }

        try {
            JSONArray commands = new JSONArray(commandsJson);
            if (commands.length() == 0) {
                Logger2.logTagged(TAG, "dispatch: commands array is empty, skip");
                return;
            }
            Logger2.logTagged(TAG, "requestId=" + requestId + " op size:" + commands.length());

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm == null) {
                return;
            }

            for (int i = 0; i < commands.length(); i++) {
                JSONObject command = commands.optJSONObject(i);
                // Entries that are not JSON objects, or that lack op or groupId, are skipped.
                // Unknown ops match neither branch and are ignored as well.
                if (command == null) {
                    continue;
                }
                String op = command.optString("op", "");
                String groupId = command.optString("groupId", "");

                if (TextUtils.isEmpty(op) || TextUtils.isEmpty(groupId)) {
                    continue;
                }

                if (TextUtils.equals(op, "delete")) {
                    nm.deleteNotificationChannelGroup(groupId);
                } else if (TextUtils.equals(op, "add") || TextUtils.equals(op, "update")) {
                    String groupName = command.optString("groupName", "");
                    // A command with no groupName does nothing, even though its op is valid.
                    if (!TextUtils.isEmpty(groupName)) {
                        t0_2.a();
                        NotificationChannelGroup group = s0_2.a(groupId, groupName);
                        String groupDec = command.optString("groupDec", "");
                        // setDescription exists only from API 28, so on API 26 and 27 the
                        // description is dropped.
                        if (!TextUtils.isEmpty(groupDec) && Build.VERSION.SDK_INT >= 28) {
                            group.setDescription(command.optString("groupDec", ""));
                        }
                        nm.createNotificationChannelGroup(group);

                        // 验证
                        if (Build.VERSION.SDK_INT >= 28){
                            // getNotificationChannelGroup needs API 28. This read-back only logs
                            // and never changes control flow.
                            NotificationChannelGroup created = nm.getNotificationChannelGroup(groupId);
                            Logger2.logTagged(TAG, "verify after create: groupId=" + groupId + " found=" + (created != null) + " name=" + (created != null ? created.getName() : "null"));
                        }

                    }
                }
            }

            // 全量快照dispatch完的全量排查
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<NotificationChannelGroup> all = nm.getNotificationChannelGroups();
                Logger2.logTagged(TAG, "all groups after dispatch: size=" + (all != null ? all.size() : "null"));
                if (all != null) {
                    for (NotificationChannelGroup g : all) {
                        Logger2.logTagged(TAG, "  group: id=" + g.getId() + " name=" + g.getName());
                    }
                }
            }

            // 上报处理结果
            Intent report = new Intent("com.xiaomi.push.SUB_GROUP_RESULT_REPORT");
            // The report echoes requestId, which is null if the intent lacked it. It is sent only
            // when every command ran without throwing.
            report.setComponent(new ComponentName("com.xiaomi.xmsf", "com.xiaomi.xmsf.push.service.XMPushService"));
            report.putExtra("sub_group_pkg_name", context.getPackageName());
            report.putExtra("sub_group_request_id", requestId);
            context.startService(report);
        } catch (Throwable t) {
            // Any throw, whether from bad JSON, a platform call or startService, ends here.
            // Commands already applied stay applied and no report is sent.
            Logger2.logError(TAG, "dispatch group option: ", t);
        }
    }
}
