/*
 * Binds the feedback web screen layout: a LinearLayout root with a close Button, a MaterialToolbar
 * and a FrameLayout container. inflate inflates the layout detached, optionally attaches it to a
 * parent, and passes the root to bind. bind looks up the three children in order and constructs
 * the binding only if all are found. The first missing child ends the chain with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class FeedbackWebBinding implements ViewBinding {

    public final LinearLayout root;

    public final Button buttonClose;

    public final MaterialToolbar toolbar;

    public final FrameLayout webViewFragmentContainer;

    public FeedbackWebBinding(LinearLayout root,
                              Button buttonClose,
                              MaterialToolbar toolbar,
                              FrameLayout webViewFragmentContainer) {
        this.root = root;
        this.buttonClose = buttonClose;
        this.toolbar = toolbar;
        this.webViewFragmentContainer = webViewFragmentContainer;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Null parent and no attach: the overload below skips addView, and the returned root has no
     * parent.
     */
    public static FeedbackWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FeedbackWebBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // Inflated detached even when attachToParent is true, so inflate returns the layout root
        // itself. That root is then added with addView, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_feedback_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FeedbackWebBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Lookups run close button, then toolbar, then container. id tracks the current lookup
            // so the error names exactly the first view that is absent.
            id = R.id.button_close;
            Button buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose != null) {
                id = R.id.toolbar;
                MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    id = R.id.web_view_fragment_container;
                    FrameLayout webViewFragmentContainer = ViewBindings.findChildViewById(rootView, id);
                    if (webViewFragmentContainer != null) {
                        // Every lookup found its view. The LinearLayout cast of rootView is the
                        // last check and throws ClassCastException if the root has another type.
                        return new FeedbackWebBinding((LinearLayout) rootView, buttonClose, toolbar, webViewFragmentContainer);
                    }
                }
            }
        }
        // Example: with button_close and toolbar present but web_view_fragment_container absent,
        // id holds R.id.web_view_fragment_container and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
