package app.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.fenmedex.app.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.UUID;

public class ShortcutHelper {

    public static final Logger logger = LoggerFactory.getLogger(ShortcutHelper.class);
    public static Logger getLogger() {
        return logger;
    }

    /**
     * A new random action is made per process, so only callbacks built by this process match the
     * receiver's filter.
     */
    public static final String pinAction = UUID.randomUUID().toString();

    public static BroadcastReceiver pinReceiver;

    public static class PinShortcutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getLogger().info("添加快捷方式成功: {}", intent);

            Toast.makeText(context,
                    context.getString(R.string.common_text_operate_successfully),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 当前启动器是否支持发放固定快捷方式
     *
     * @param context ...
     * @return 是否支持
     */
    public static boolean isPinShortcutSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /**
     * 通过资源图标添加快捷方式到启动器
     *
     * @param context   ...
     * @param name      固定快捷方式名称
     * @param iconResId 固定快捷方式图标
     * @param deviceId  设备 id
     * @return 是否调用成功 (用户不一定实际授权添加了快捷方式到主屏幕上)
     */
    public static boolean createPinShortcutFromResource(Context context, String name, int iconResId, String deviceId) {
        final IconCompat icon = IconCompat.createWithResource(context, iconResId);

        return pinShortcut(context, name, icon, deviceId);
    }

    /**
     * 通过 Bitmap 添加快捷方式到启动器
     *
     * @param context  ...
     * @param name     固定快捷方式名称
     * @param bitmap   固定快捷方式图标
     * @param deviceId 设备 id
     * @return 是否调用成功 (用户不一定实际授权添加了快捷方式到主屏幕上)
     */
    public static boolean createPinShortcutFromBitmap(Context context, String name, Bitmap bitmap, String deviceId) {
        final IconCompat icon = IconCompat.createWithBitmap(bitmap);

        return pinShortcut(context, name, icon, deviceId);
    }


    /**
     * 添加固定快捷方式
     */
    public static boolean pinShortcut(Context context, String name, IconCompat icon, String deviceId) {
        final Context appContext = context.getApplicationContext();

        // Registered lazily on the application context, so it is not tied to the calling
        // Activity's lifetime; later calls reuse it.
        if (pinReceiver == null) {
            pinReceiver = new PinShortcutReceiver();

            IntentFilter filter = new IntentFilter(pinAction);
            filter.addDataScheme("yyzl");

            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent as this app. The launcher's
            // callback qualifies because it is sent through this app's PendingIntent.
            ContextCompat.registerReceiver(appContext, pinReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }


        //默认进入的 Activity
        Intent launchIntent = new Intent();
        launchIntent.setPackage(appContext.getPackageName());
        launchIntent.setAction(Intent.ACTION_VIEW);
        launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        launchIntent.setData(Uri.parse("yyzl://" + deviceId));

        // deviceId is the shortcut id, so pinning the same device again refers to the same
        // shortcut.
        ShortcutInfoCompat pinShortcutInfo =
                new ShortcutInfoCompat.Builder(appContext, deviceId)
                        .setShortLabel(name)
                        .setIcon(icon)
                        .setIntent(launchIntent)
                        .build();

        final Intent callbackIntent = new Intent();
        callbackIntent.setPackage(appContext.getPackageName());
        callbackIntent.setAction(pinAction);
        callbackIntent.setData(launchIntent.getData());

        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // Request code 0 is shared, but the data differs per deviceId, so each device gets its own
        // PendingIntent. Repeating a device reuses that PendingIntent.
        PendingIntent pinCallback = PendingIntent.getBroadcast(appContext, 0, callbackIntent, flags);

        // true only means the request reached the launcher. The user may still decline, and the
        // receiver's toast appears only when the launcher confirms.
        final boolean requestResult = ShortcutManagerCompat.requestPinShortcut(appContext, pinShortcutInfo, pinCallback.getIntentSender());
        if (!requestResult) {
            Toast.makeText(appContext,
                    appContext.getString(R.string.permission_pin_shortcut_not_granted),
                    Toast.LENGTH_SHORT)
                    .show();
            getLogger().info("requestPinShortcut 调用失败");
            return false;
        } else {
            getLogger().info("requestPinShortcut 调用成功");
            return true;
        }
    }


}
