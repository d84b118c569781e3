/*
 * Gives typed access to the cancel, delete and modify-name buttons of the view_presets_edit_menu
 * layout under a LinearLayout root. Both inflate methods funnel into bind. bind resolves the three
 * buttons by id in a fixed order and throws on the first one not found, so a returned binding
 * never holds a null button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * PresetsEditMenuBinding - 预设点编辑菜单的ViewBinding实现
 * 负责绑定预设点编辑菜单的UI组件
 */
public final class PresetsEditMenuBinding implements ViewBinding {
    /**
     * The same view bind received, cast to LinearLayout; getRoot returns it unchanged.
     */
    public final LinearLayout rootView;

    /**
     * 取消按钮
     */
    public final MaterialButton buttonCancel;
    
    /**
     * 删除按钮
     */
    public final MaterialButton buttonDelete;
    
    /**
     * 修改名称按钮
     */
    public final MaterialButton buttonModifyName;

    /**
     * 构造函数
     * @param rootView 根视图
     * @param buttonCancel 取消按钮
     * @param buttonDelete 删除按钮
     * @param buttonModifyName 修改名称按钮
     */
    public PresetsEditMenuBinding(LinearLayout rootView, MaterialButton buttonCancel,
                                  MaterialButton buttonDelete,
                                  MaterialButton buttonModifyName) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonDelete = buttonDelete;
        this.buttonModifyName = buttonModifyName;
    }

    /**
     * 获取根视图
     * @return 根视图
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 膨胀布局，创建ViewBinding实例
     * @param inflater 布局膨胀器
     * @return 新的PresetsEditMenuBinding实例
     */
    public static PresetsEditMenuBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, which leaves the root without
        // parent-derived layout params.
        return inflate(inflater, null, false);
    }

    /**
     * 膨胀布局，创建ViewBinding实例
     * @param inflater 布局膨胀器
     * @param parent 父视图组
     * @param attachToParent 是否添加到父视图
     * @return 新的PresetsEditMenuBinding实例
     */
    public static PresetsEditMenuBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflated detached so the result is the new view, not parent. It is then added by hand,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.view_presets_edit_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * 绑定视图
     * @param rootView 根视图
     * @return 新的PresetsEditMenuBinding实例
     * @throws NullPointerException 如果找不到必需的视图
     */
    public static PresetsEditMenuBinding bind(View rootView) {
        int id;
        missingId:
        {
            // All three views are MaterialButton, so their order here must match the constructor's
            // parameters, or the fields would point at the wrong buttons with no compile error.
            id = R.id.button_cancel;
            MaterialButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.button_delete;
            MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.button_modify_name;
            MaterialButton buttonModifyName = ViewBindings.findChildViewById(rootView, id);
            if (buttonModifyName == null) {
                break missingId;
            }

            return new PresetsEditMenuBinding((LinearLayout) rootView, buttonCancel, buttonDelete, buttonModifyName);
        }
        // id still holds the lookup that failed. For example, it is button_delete when
        // button_cancel was found but button_delete was not, and button_modify_name is then never
        // searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
