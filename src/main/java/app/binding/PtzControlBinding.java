/*
 * Gives typed access to the toolbar and the motor-reset ConstraintLayout of the
 * activity_ptz_control layout under a LinearLayout root. inflate builds the tree, attaches it if
 * asked, and hands it to bind. bind finds both children by id and throws, naming the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

/**
 * View Binding 类，用于绑定 activity_ptz_control.xml 布局文件中的视图
 * 实现 ViewBinding 接口，提供类型安全的方式访问视图元素
 */
public final class PtzControlBinding implements ViewBinding {

    /**
     * Named root rather than rootView, unlike the bind parameter; getRoot returns it.
     */
    public final LinearLayout root;

    // 绑定的视图实例
    public final ConstraintLayout layoutMotorReset;  // 电机复位布局
    public final MaterialToolbar toolbar;            // 工具栏

    /**
     * 构造函数，初始化所有绑定的视图
     */
    public PtzControlBinding(LinearLayout root, ConstraintLayout layoutMotorReset,
                             MaterialToolbar toolbar) {
        this.root = root;
        this.layoutMotorReset = layoutMotorReset;
        this.toolbar = toolbar;
    }

    // 获取根布局视图
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * 从布局文件创建 ViewBinding 实例
     *
     * @param inflater 布局创建工具
     * @return PtzControlBinding 实例
     */
    public static PtzControlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * 从布局文件创建 ViewBinding 实例，并可选择是否附加到父容器
     *
     * @param inflater 布局创建工具
     * @param parent 父容器
     * @param attachToParent 是否附加到父容器
     * @return PtzControlBinding 实例
     */
    public static PtzControlBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                            boolean attachToParent) {
        // 加载布局文件
        View root = inflater.inflate(R.layout.activity_ptz_control, parent, false);
        // Attaching happens here rather than inside the inflater so the view handed to bind is the
        // inflated root, not parent. parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return PtzControlBinding.bind(root);
    }

    // 绑定已存在的视图到 ViewBinding
    public static PtzControlBinding bind(View rootView) {
        // id is updated before each lookup, so after a break it names the absent view. If
        // layout_motor_reset is missing, toolbar is never looked up.
        int id;
        missingId:
        {
            // 查找并绑定 layout_motor_reset 视图
            id = R.id.layout_motor_reset;
            ConstraintLayout layoutMotorReset = ViewBindings.findChildViewById(rootView, id);
            if (layoutMotorReset == null) {
                break missingId;
            }

            // 查找并绑定 toolbar 视图
            id = R.id.toolbar;
            // Must be a MaterialToolbar; a plain Toolbar with this id fails the implicit cast with
            // ClassCastException rather than raising the missing-view error.
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // 返回绑定好的 ViewBinding 实例
            return new PtzControlBinding((LinearLayout) rootView, layoutMotorReset, toolbar);
        }

        // 错误处理：当视图找不到时抛出异常
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
