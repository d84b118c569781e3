package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/** Typed references to the views of fragment_demo_share. */
public final class ShareBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button shareTextButton;

    @NonNull
    public final Button shareTextPlainButton;

    @NonNull
    public final Button screenshotButton;

    private ShareBinding(@NonNull LinearLayout rootView, @NonNull Button shareTextButton,
            @NonNull Button shareTextPlainButton, @NonNull Button screenshotButton) {
        this.rootView = rootView;
        this.shareTextButton = shareTextButton;
        this.shareTextPlainButton = shareTextPlainButton;
        this.screenshotButton = screenshotButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_demo_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ShareBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.button_share_text, R.id.button_share_text2, R.id.button_screenshot};
        Button[] views = new Button[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new ShareBinding((LinearLayout) rootView, views[0], views[1], views[2]);
    }
}
