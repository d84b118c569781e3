package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Holds the deep link demo screen: one message TextView under a FrameLayout root.
 */
public final class DeepLinkDemoBinding implements ViewBinding {

    public final FrameLayout root;

    public final TextView messageText;

    public DeepLinkDemoBinding(FrameLayout root, TextView messageText) {
        this.root = root;
        this.messageText = messageText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static DeepLinkDemoBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_deep_link_demo, null, false));
    }

    public static DeepLinkDemoBinding bind(View rootView) {
        TextView messageText = ViewBindings.findChildViewById(rootView, R.id.message_text);
        if (messageText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(rootView.getResources().getResourceName(R.id.message_text)));
        }
        return new DeepLinkDemoBinding((FrameLayout) rootView, messageText);
    }
}
