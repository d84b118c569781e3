/*
 * Picks one push channel per process from a fixed list of vendor providers and routes lifecycle
 * calls to it, reporting outcomes through broadcasts. The channel is chosen once, in the
 * constructor, as the highest-priority provider that is both available and enabled on this device,
 * or null if none qualify. Callers get the singleton from getInstance and call init once from the
 * main process. After that they use register, requestToken or unregister; each of these broadcasts
 * a -1 error instead of touching the channel when init has not run or no channel was chosen.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import java.util.Comparator;
import java.util.List;

import app.launcher.ObjectLists;
import app.push.honor.HonorPushProvider;
import app.push.huawei.HuaweiPushProvider;
import app.push.token.BroadcastSender;
import app.push.token.PlatformChannel;
import app.push.token.ProcessUtils2;
import app.push.xiaomi.XiaomiPushProvider;
import app.push2.GooglePushProvider;
import app.push.vivo.VivoPushProvider;

import drararo.DraraRoProvider;

/**
 * 推送SDK管理类
 * <p>
 * 主要功能：
 * 1. 聚合各厂商推送SDK
 * 2. 统一对外API，简化调用
 * 3. 选择可用、已启用且优先级最高的推送通道
 */
public final class PushSdkManager {

    /**
     * singleton 单例
     */
    public static volatile PushSdkManager instance = null;

    /**
     * 应用上下文
     */
    public final Context context;


    /**
     * 支持的厂商通道列表
     */
    public final List<PlatformChannel> channels;

    /**
     * 当前选中的活跃通道
     */
    public final PlatformChannel activeChannel;

    /**
     * 初始化标志位
     */
    public volatile boolean initialized = false;


    /**
     * Keeps the application context rather than the one passed in, since the instance lives in a
     * static field.
     */
    public PushSdkManager(Context context) {
        this.context = context.getApplicationContext();

        this.channels = ObjectLists.listOf(XiaomiPushProvider.INSTANCE, HuaweiPushProvider.INSTANCE, DraraRoProvider.INSTANCE, HonorPushProvider.INSTANCE, VivoPushProvider.instance, GooglePushProvider.INSTANCE);


        // 选出可用、已启用且优先级最高的通道
        this.activeChannel = this.selectActiveChannel();
    }

    public final PlatformChannel selectActiveChannel() {

        // Each candidate is checked for availability first and only then for enablement, and both
        // results are logged. An empty result gives null, which init, register, requestToken,
        // unregister and getActiveChannelName check for.
        return channels.stream()
                .filter(this::isChannelAvailable)
                .filter(this::isChannelEnabled)
                .max(Comparator.comparingInt(this::channelPriority))
                .orElse(null);
    }

    /**
     * 广播通道返回的结果：code 为 0 时广播成功结果，否则广播错误信息
     */
    public final void notifyResult(String extra1, int code, String message, Exception e) {

        final Context context = this.context;
        // Used as the channel listener in requestToken. Code 0 sends the message text as the
        // result for channel extra1; any other code sends the code with the exception text and
        // ignores message.
        if (code == 0) {
            BroadcastSender.broadcastText(context, extra1, message);
        } else {

            String errorMessage = e != null ? e.toString() : null;
            // With no exception, the error text becomes unknown.
            if (errorMessage == null) {
                errorMessage = "unknown";
            }
            BroadcastSender.broadcastIntAndText(context, extra1, code, errorMessage);
        }
    }

    /**
     * 检查通道是否可用（设备是否支持该推送）
     */
    public final boolean isChannelAvailable(PlatformChannel channel) {
        boolean available = channel.isAvailable(context);
        Log.i("PushSdkManager", channel.getName() + " push available=" + available);
        return available;
    }

    /**
     * 检查通道是否启用
     */
    public final boolean isChannelEnabled(PlatformChannel channel) {
        boolean enabled = channel.isEnabled(context);
        Log.i("PushSdkManager", channel.getName() + " push enabled=" + enabled);
        return enabled;
    }

    /**
     * 获取通道的优先级分数
     */
    public final int channelPriority(PlatformChannel channel) {
        return channel.getPriority();
    }


    public final List getChannels() {
        // Returns a read-only copy, so callers cannot change the candidate list.
        return CollectionUtils.unmodifiableCopy(channels);
    }

    /**
     * 获取当前通道名称
     */
    public final String getActiveChannelName() {
        // Also used as the channel label in failure broadcasts, so those broadcasts carry Unknown
        // when no channel was chosen.
        if (activeChannel == null) {
            return "Unknown";
        }
        return activeChannel.getName();
    }

    public final synchronized void init(boolean enable) {

        // Calls from other processes return without marking the manager initialized, so a later
        // main-process call can still run.
        if (!ProcessUtils2.isMainProcess(context)) {
            Log.w("PushSdkManager", "非主进程初始化");
            return;
        }

        if (initialized) {
            Log.w("PushSdkManager", "PushSdkManager重复初始化");
            return;
        }
        // Set before the channel check, so a second init is refused. With no channel, later calls
        // report the missing channel rather than missing init.
        initialized = true;
        if (activeChannel == null) {
            Log.w("PushSdkManager", "未找到生效的厂商通道");
            return;
        }

        activeChannel.setEnabled(context, enable);
    }


    /**
     * 注册推送服务
     * 根据当前活跃通道进行注册
     */
    public final void register() {

        // 检查是否已初始化
        if (!initialized) {
            Log.w("PushSdkManager", "PushSdkManager未初始化");
            // 广播初始化失败的结果
            BroadcastSender.broadcastIntAndText(context, getActiveChannelName(), -1, "未初始化");
            return;
        }

        // 检查是否有可用的推送通道
        if (activeChannel == null) {
            Log.w("PushSdkManager", "未找到生效的厂商通道");
            // 广播无可用通道的结果
            BroadcastSender.broadcastIntAndText(context, getActiveChannelName(), -1, "未找到生效的厂商通道");
            return;
        }

        // 根据选中的通道类型进行注册

        activeChannel.release(context);
    }

    public final void requestToken() {

        if (!initialized) {

            BroadcastSender.broadcastIntAndText(context, getActiveChannelName(), -1, "未初始化");
            return;
        }
        if (activeChannel == null) {

            BroadcastSender.broadcastIntAndText(context, getActiveChannelName(), -1, "未找到生效的厂商通道");
            return;
        }

        // Registers notifyResult as the channel's listener, so whatever the channel reports
        // through it is rebroadcast.
        activeChannel.setListener(context, this::notifyResult);
    }

    public final void unregister() {

        if (!initialized) {
            Log.w("PushSdkManager", "PushSdkManager未初始化");
            BroadcastSender.broadcastIntAndText(context, getActiveChannelName(), -1, "未初始化");
            return;
        }


        // 检查是否有可用的推送通道
        if (activeChannel == null) {
            Log.w("PushSdkManager", "未找到生效的厂商通道");
            BroadcastSender.broadcastIntAndText(context, getActiveChannelName(), -1, "未找到生效的厂商通道");
            return;
        }

        // 根据选中的通道类型进行取消注册

        activeChannel.init(context);
    }


    /**
     * 获取单例实例
     */
    public static PushSdkManager getInstance(Context context) {
        // Double-checked locking on the volatile field. Only the first call's context is used;
        // later contexts are ignored.
        if (instance == null) {
            synchronized (PushSdkManager.class) {
                if (instance == null) {
                    instance = new PushSdkManager(context);
                }
            }
        }
        return instance;
    }

}
