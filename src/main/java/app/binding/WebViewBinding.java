/*
 * Binds the fragment_web_view layout, a FrameLayout root holding an error view, a loading
 * ProgressBar and the app's MyWebView, so callers can switch between them. inflate builds the tree
 * detached and then calls bind, which requires all three children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;
import com.fenmedex.app.widget.MyWebView;

public final class WebViewBinding implements ViewBinding {

    public final FrameLayout root;

    public final LinearLayout viewError;

    public final ProgressBar viewLoading;

    public final MyWebView webView;

    public WebViewBinding(FrameLayout root, LinearLayout viewError, ProgressBar viewLoading, MyWebView webView) {
        this.root = root;
        this.viewError = viewError;
        this.viewLoading = viewLoading;
        this.webView = webView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Tries view_error, view_loading and web_view in that order; the first one not found stays in
     * id, and the throw after the block names it.
     */
    public static WebViewBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.view_error;
            LinearLayout viewError = ViewBindings.findChildViewById(view, id);
            if (viewError == null) {
                break missingId;
            }

            id = R.id.view_loading;
            ProgressBar viewLoading = ViewBindings.findChildViewById(view, id);
            if (viewLoading == null) {
                break missingId;
            }

            id = R.id.web_view;
            MyWebView webView = ViewBindings.findChildViewById(view, id);
            if (webView == null) {
                break missingId;
            }

            // Casts the bound view to FrameLayout, so a different root type throws
            // ClassCastException.
            return new WebViewBinding((FrameLayout) view, viewError, viewLoading, webView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static WebViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Adds the root to parent only after inflating it detached; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
