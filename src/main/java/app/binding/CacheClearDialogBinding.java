/*
 * Gives typed access to the four views of the cache-clear dialog layout under its LinearLayout
 * root. Both inflate methods end in bind, and bind can also be called on a view tree built
 * elsewhere. bind looks up the children by id in a fixed order. It either returns a binding whose
 * fields are all non-null or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * 缓存清理对话框的ViewBinding类
 * 用于绑定view_dialog_cache_clear.xml布局文件
 * 对应缓存清理功能的进度对话框
 */
public final class CacheClearDialogBinding implements ViewBinding {
    /**
     * Returned as-is by getRoot; it holds the view passed to bind, cast there to LinearLayout.
     */
    public final LinearLayout rootView;

    /**
     * 缓存清理对话框的UI组件
     */
    public final MaterialButton buttonOk;     // 确定按钮
    public final ProgressBar progressBar;     // 进度条
    public final TextView textMessage;        // 消息文本
    public final TextView textProgress;       // 进度文本

    /**
     * 构造函数
     * 
     * @param rootView 根布局视图
     * @param buttonOk 确定按钮
     * @param progressBar 进度条
     * @param textMessage 消息文本
     * @param textProgress 进度文本
     */
    public CacheClearDialogBinding(LinearLayout rootView,
                                   MaterialButton buttonOk,
                                   ProgressBar progressBar,
                                   TextView textMessage,
                                   TextView textProgress) {
        this.rootView = rootView;
        this.buttonOk = buttonOk;
        this.progressBar = progressBar;
        this.textMessage = textMessage;
        this.textProgress = textProgress;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * 创建ViewBinding实例
     * 
     * @param inflater 布局填充器
     * @return 缓存清理对话框的ViewBinding实例
     */
    public static CacheClearDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent and no attaching, the root gets no parent-derived layout params, and
        // the caller must add getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    /**
     * 创建ViewBinding实例
     * @param inflater 布局填充器
     * @param parent 父视图组
     * @param attachToParent 是否将填充的布局附加到父视图组上
     * @return 缓存清理对话框的ViewBinding实例
     */
    public static CacheClearDialogBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating detached and adding by hand keeps the returned root equal to the inflated
        // view. Passing parent still lets the inflater build layout params for that parent type.
        // parent must be non-null whenever attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.view_dialog_cache_clear, parent, false);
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
     * @return 缓存清理对话框的ViewBinding实例
     * @throws NullPointerException 如果找不到必要的视图
     */
    public static CacheClearDialogBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a failed check, which breaks past the return, leaves it
        // naming the missing view. For example, if button_ok and progress_bar are found but
        // text_message is absent, the message reports text_message and text_progress is never
        // looked up.
        missingId:
        {
            id = R.id.button_ok;
            MaterialButton buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.text_message;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            id = R.id.text_progress;
            TextView textProgress = ViewBindings.findChildViewById(rootView, id);
            if (textProgress == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails here with ClassCastException, not with the
            // NullPointerException below.
            return new CacheClearDialogBinding((LinearLayout) rootView, buttonOk, progressBar, textMessage, textProgress);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
