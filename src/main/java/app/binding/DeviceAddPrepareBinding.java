/*
 * Gives typed access to the two buttons, checkbox, image and text of the
 * fragment_device_add_prepare layout under a LinearLayout root. inflate builds the tree detached,
 * adds it to parent when asked, then passes it to bind. bind finds each child by id in declaration
 * order and throws on the first absent one, so every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.fenmedex.app.R;

/**
 * 设备添加准备界面的ViewBinding类
 * 用于绑定fragment_device_add_prepare.xml布局文件
 */
public final class DeviceAddPrepareBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * 设备添加准备界面的UI组件
     */
    public final MaterialButton buttonHelp;     // 帮助按钮
    public final MaterialButton buttonOk;       // 确认按钮
    public final MaterialCheckBox checkBox;     // 复选框
    public final ImageView image;               // 图片
    public final TextView text;                 // 说明文字

    /**
     * 构造函数
     * 
     * @param rootView 根布局视图
     * @param buttonHelp 帮助按钮
     * @param buttonOk 确认按钮
     * @param checkBox 复选框
     * @param image 图片
     * @param text 说明文字
     */
    public DeviceAddPrepareBinding(LinearLayout rootView,
                                   MaterialButton buttonHelp,
                                   MaterialButton buttonOk,
                                   MaterialCheckBox checkBox,
                                   ImageView image,
                                   TextView text) {
        this.rootView = rootView;
        this.buttonHelp = buttonHelp;
        this.buttonOk = buttonOk;
        this.checkBox = checkBox;
        this.image = image;
        this.text = text;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 创建ViewBinding实例
     * @param inflater 布局填充器
     * @param parent 父视图组
     * @param attachToParent 是否将填充的布局附加到父视图组上
     * @return 设备添加准备界面的ViewBinding实例
     */
    public static DeviceAddPrepareBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // Adding the view by hand instead of letting the inflater attach it keeps the returned
        // root equal to the new view rather than parent. When attachToParent is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.fragment_device_add_prepare, parent, false);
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
     * @return 设备添加准备界面的ViewBinding实例
     * @throws NullPointerException 如果找不到必要的视图
     */
    public static DeviceAddPrepareBinding bind(View rootView) {
        int id;
        // Lookups run in the order button_help, button_ok, check_box, image, text. If check_box
        // and text are both absent, only check_box is reported, because the break leaves id at
        // that lookup's value.
        missingId:
        {
            id = R.id.button_help;
            MaterialButton buttonHelp = ViewBindings.findChildViewById(rootView, id);
            if (buttonHelp == null) {
                break missingId;
            }

            id = R.id.button_ok;
            MaterialButton buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.check_box;
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // buttonHelp and buttonOk share a type, so swapping them here would still compile but
            // wire each field to the other button.
            return new DeviceAddPrepareBinding((LinearLayout) rootView, buttonHelp, buttonOk, checkBox, image, text);
        }
        // getResourceName turns the int id into a readable package:type/entry name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
