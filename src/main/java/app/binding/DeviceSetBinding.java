/*
 * Gives typed access to the activity_device_set layout: a toolbar, thirteen buttons, two images,
 * an icon card and six text views under a LinearLayout root. Every instance comes either from
 * inflate, which builds the tree and hands it to bind, or from bind called on an existing tree.
 * bind resolves twenty-three children by id in the same order as the constructor parameters. It
 * stops at the first missing one with an exception that names it. Fields are final and set once,
 * so a binding always points at the views of the tree it was made from.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

/**
 * 设备设置页面的ViewBinding类
 * 用于绑定activity_device_set.xml布局文件中的UI组件
 */
public final class DeviceSetBinding implements ViewBinding {
    /**
     * Held only to be returned by getRoot; bind casts the view it is given to LinearLayout before
     * storing it.
     */
    public final LinearLayout rootView;

    /**
     * 设备设置页面的UI组件
     * 包括设备信息显示和各类设置功能入口
     */
    public final ImageButton buttonCopySn;           // 复制设备序列号按钮
    /**
     * This field and the eleven below of the same MaterialButton type are told apart only by
     * argument position, so the constructor's parameter order and bind's call must stay aligned.
     */
    public final MaterialButton buttonDelete;         // 删除设备按钮
    public final MaterialButton buttonDetectionAlert; // 侦测报警设置按钮
    public final MaterialButton buttonDeviceInfo;     // 设备信息按钮
    public final MaterialButton buttonFrameSet;       // 画面设置按钮
    public final MaterialButton buttonKefu;           // 客服按钮
    public final MaterialButton buttonParamSet;       // 参数设置按钮
    public final MaterialButton buttonPtzControl;     // 云台控制按钮
    public final MaterialButton buttonRestart;        // 重启设备按钮
    public final MaterialButton buttonSimCard;        // SIM卡设置按钮
    public final MaterialButton buttonStorageSet;     // 存储设置按钮
    public final MaterialButton buttonVideoSettings;  // 视频设置按钮
    public final MaterialButton buttonWifiInfo;       // WiFi信息按钮
    
    // 设备信息显示区域
    public final ImageView imageIcon;                 // 设备图标
    public final ImageView imageNewVersion;           // 新版本提示图标
    /**
     * Declared as MaterialCardView, so the view with id layout_icon must be that type. Any other
     * widget there makes bind throw ClassCastException at the assignment instead of the
     * missing-view error.
     */
    public final MaterialCardView layoutIcon;         // 图标容器卡片
    public final TextView textBattery;                // 电池电量显示
    public final TextView textDetectionAlertHead;     // 侦测报警设置标题
    public final TextView textName;                   // 设备名称
    public final TextView textRssi;                   // 信号强度
    public final TextView textSn;                     // 序列号
    public final TextView textVersion;                // 版本号
    
    /**
     * Last in the lookup order, so a missing toolbar is reported only after all twenty-two other
     * views were found.
     */
    public final MaterialToolbar toolbar;             // 工具栏

    /**
     * 构造函数
     * 
     * @param rootView 根布局视图
     * @param buttonCopySn 复制设备序列号按钮
     * @param buttonDelete 删除设备按钮
     * @param buttonDetectionAlert 侦测报警设置按钮
     * @param buttonDeviceInfo 设备信息按钮
     * @param buttonFrameSet 画面设置按钮
     * @param buttonKefu 客服按钮
     * @param buttonParamSet 参数设置按钮
     * @param buttonPtzControl 云台控制按钮
     * @param buttonRestart 重启设备按钮
     * @param buttonSimCard SIM卡设置按钮
     * @param buttonStorageSet 存储设置按钮
     * @param buttonVideoSettings 视频设置按钮
     * @param buttonWifiInfo WiFi信息按钮
     * @param imageIcon 设备图标
     * @param imageNewVersion 新版本提示图标
     * @param layoutIcon 图标容器卡片
     * @param textBattery 电池电量显示
     * @param textDetectionAlertHead 侦测报警设置标题
     * @param textName 设备名称
     * @param textRssi 信号强度
     * @param textSn 序列号
     * @param textVersion 版本号
     * @param toolbar 工具栏
     */
    public DeviceSetBinding(LinearLayout rootView, ImageButton buttonCopySn,
                            MaterialButton buttonDelete,
                            MaterialButton buttonDetectionAlert,
                            MaterialButton buttonDeviceInfo,
                            MaterialButton buttonFrameSet, MaterialButton buttonKefu,
                            MaterialButton buttonParamSet,
                            MaterialButton buttonPtzControl,
                            MaterialButton buttonRestart, MaterialButton buttonSimCard,
                            MaterialButton buttonStorageSet,
                            MaterialButton buttonVideoSettings,
                            MaterialButton buttonWifiInfo, ImageView imageIcon,
                            ImageView imageNewVersion,
                            MaterialCardView layoutIcon, TextView textBattery,
                            TextView textDetectionAlertHead,
                            TextView textName, TextView textRssi,
                            TextView textSn, TextView textVersion,
                            MaterialToolbar toolbar) {
        // Stores references without checks, so an instance built by calling this directly rather
        // than through bind may hold nulls that bind would have rejected.
        this.rootView = rootView;
        this.buttonCopySn = buttonCopySn;
        this.buttonDelete = buttonDelete;
        this.buttonDetectionAlert = buttonDetectionAlert;
        this.buttonDeviceInfo = buttonDeviceInfo;
        this.buttonFrameSet = buttonFrameSet;
        this.buttonKefu = buttonKefu;
        this.buttonParamSet = buttonParamSet;
        this.buttonPtzControl = buttonPtzControl;
        this.buttonRestart = buttonRestart;
        this.buttonSimCard = buttonSimCard;
        this.buttonStorageSet = buttonStorageSet;
        this.buttonVideoSettings = buttonVideoSettings;
        this.buttonWifiInfo = buttonWifiInfo;
        this.imageIcon = imageIcon;
        this.imageNewVersion = imageNewVersion;
        this.layoutIcon = layoutIcon;
        this.textBattery = textBattery;
        this.textDetectionAlertHead = textDetectionAlertHead;
        this.textName = textName;
        this.textRssi = textRssi;
        this.textSn = textSn;
        this.textVersion = textVersion;
        this.toolbar = toolbar;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the concrete root
     * without a cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 创建ViewBinding实例
     * 用于在Activity中膨胀布局
     * 
     * @param inflater 布局填充器
     * @return 设备设置页面的ViewBinding实例
     */
    public static DeviceSetBinding inflate(LayoutInflater inflater) {
        // A null parent means the inflater creates no parent-specific layout params for the root;
        // whatever later hosts getRoot() supplies them.
        return inflate(inflater, null, false);
    }

    /**
     * 创建ViewBinding实例
     * @param inflater 布局填充器
     * @param parent 父视图组
     * @param attachToParent 是否将填充的布局附加到父视图组上
     * @return 设备设置页面的ViewBinding实例
     */
    public static DeviceSetBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false because with true the inflater would return parent rather than the
        // new view, and bind would then search from the wrong root. Attaching is done by addView
        // instead, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_device_set, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图
     * 实际完成视图与组件的绑定工作
     * 
     * @param rootView 根视图
     * @return 设备设置页面的ViewBinding实例
     * @throws NullPointerException 如果找不到必要的视图
     */
    public static DeviceSetBinding bind(View rootView) {
        // id always holds the id of the lookup in progress. After a break it is the first missing
        // one, which the throw at the end turns into a name.
        int id;
        missingId:
        {
            // Unlike the other buttons, buttonCopySn is an ImageButton, so the button_copy_sn view
            // must be an ImageButton or the implicit cast fails.
            id = R.id.button_copy_sn;
            ImageButton buttonCopySn = ViewBindings.findChildViewById(rootView, id);
            if (buttonCopySn == null) {
                break missingId;
            }

            id = R.id.button_delete;
            MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.button_detection_alert;
            MaterialButton buttonDetectionAlert = ViewBindings.findChildViewById(rootView, id);
            if (buttonDetectionAlert == null) {
                break missingId;
            }

            id = R.id.button_device_info;
            MaterialButton buttonDeviceInfo = ViewBindings.findChildViewById(rootView, id);
            if (buttonDeviceInfo == null) {
                break missingId;
            }

            id = R.id.button_frame_set;
            MaterialButton buttonFrameSet = ViewBindings.findChildViewById(rootView, id);
            if (buttonFrameSet == null) {
                break missingId;
            }

            id = R.id.button_kefu;
            MaterialButton buttonKefu = ViewBindings.findChildViewById(rootView, id);
            if (buttonKefu == null) {
                break missingId;
            }

            id = R.id.button_param_set;
            MaterialButton buttonParamSet = ViewBindings.findChildViewById(rootView, id);
            if (buttonParamSet == null) {
                break missingId;
            }

            id = R.id.button_ptz_control;
            MaterialButton buttonPtzControl = ViewBindings.findChildViewById(rootView, id);
            if (buttonPtzControl == null) {
                break missingId;
            }

            // Each block repeats one pattern: set id, look up, break on null. Adding a view means
            // adding a block here, a constructor parameter and a field, all in matching order.
            id = R.id.button_restart;
            MaterialButton buttonRestart = ViewBindings.findChildViewById(rootView, id);
            if (buttonRestart == null) {
                break missingId;
            }

            id = R.id.button_sim_card;
            MaterialButton buttonSimCard = ViewBindings.findChildViewById(rootView, id);
            if (buttonSimCard == null) {
                break missingId;
            }

            id = R.id.button_storage_set;
            MaterialButton buttonStorageSet = ViewBindings.findChildViewById(rootView, id);
            if (buttonStorageSet == null) {
                break missingId;
            }

            id = R.id.button_video_settings;
            MaterialButton buttonVideoSettings = ViewBindings.findChildViewById(rootView, id);
            if (buttonVideoSettings == null) {
                break missingId;
            }

            id = R.id.button_wifi_info;
            MaterialButton buttonWifiInfo = ViewBindings.findChildViewById(rootView, id);
            if (buttonWifiInfo == null) {
                break missingId;
            }

            // If both image_new_version and text_rssi are missing, only image_new_version is
            // reported, since it comes first and the break skips the rest.
            id = R.id.image_icon;
            ImageView imageIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageIcon == null) {
                break missingId;
            }

            id = R.id.image_new_version;
            ImageView imageNewVersion = ViewBindings.findChildViewById(rootView, id);
            if (imageNewVersion == null) {
                break missingId;
            }

            id = R.id.layout_icon;
            MaterialCardView layoutIcon = ViewBindings.findChildViewById(rootView, id);
            if (layoutIcon == null) {
                break missingId;
            }

            // text_battery through text_version are looked up as plain TextView, so any TextView
            // subclass with these ids is accepted.
            id = R.id.text_battery;
            TextView textBattery = ViewBindings.findChildViewById(rootView, id);
            if (textBattery == null) {
                break missingId;
            }

            id = R.id.text_detection_alert_head;
            TextView textDetectionAlertHead = ViewBindings.findChildViewById(rootView, id);
            if (textDetectionAlertHead == null) {
                break missingId;
            }

            id = R.id.text_name;
            TextView textName = ViewBindings.findChildViewById(rootView, id);
            if (textName == null) {
                break missingId;
            }

            id = R.id.text_rssi;
            TextView textRssi = ViewBindings.findChildViewById(rootView, id);
            if (textRssi == null) {
                break missingId;
            }

            id = R.id.text_sn;
            TextView textSn = ViewBindings.findChildViewById(rootView, id);
            if (textSn == null) {
                break missingId;
            }

            id = R.id.text_version;
            TextView textVersion = ViewBindings.findChildViewById(rootView, id);
            if (textVersion == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reaching this call means all twenty-three lookups succeeded. The cast to
            // LinearLayout is the only check left, and it fails with ClassCastException if the
            // layout root is another type.
            return new DeviceSetBinding((LinearLayout) rootView, buttonCopySn, buttonDelete,
                    buttonDetectionAlert, buttonDeviceInfo, buttonFrameSet, buttonKefu, buttonParamSet,
                    buttonPtzControl, buttonRestart, buttonSimCard, buttonStorageSet, buttonVideoSettings,
                    buttonWifiInfo, imageIcon, imageNewVersion, layoutIcon, textBattery,
                    textDetectionAlertHead, textName, textRssi, textSn, textVersion, toolbar);
        }
        // getResourceName turns the failed int id into a package:type/entry string, so the message
        // shows a resource name instead of a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
