/*
 * Binds the video preview layout: a ConstraintLayout root, a nested VideoItemBinding built from
 * the layout_fake child, and a ScaleQNTextureView. bind finds the layout_fake child, binds it with
 * VideoItemBinding.bind, takes the root itself as layout, and then finds the texture view. A
 * missing layout_fake or texture_view throws naming that id.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScaleQNTextureView;

public final class VideoPreviewBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final VideoItemBinding fakeLayout;

    /**
     * Same object as root: bind fills both fields from rootView.
     */
    public final ConstraintLayout layout;

    public final ScaleQNTextureView textureView;

    public VideoPreviewBinding(ConstraintLayout root,
                               VideoItemBinding fakeLayout,
                               ConstraintLayout layout,
                               ScaleQNTextureView textureView) {
        this.root = root;
        this.fakeLayout = fakeLayout;
        this.layout = layout;
        this.textureView = textureView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static VideoPreviewBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.layout_fake;
            View fakeLayout = ViewBindings.findChildViewById(rootView, id);
            if (fakeLayout != null) {
                // The child is passed to VideoItemBinding.bind immediately, before texture_view
                // has been checked.
                VideoItemBinding binding_fakeLayout = VideoItemBinding.bind(fakeLayout);
                // This cast runs before the texture_view lookup, so a root that is not a
                // ConstraintLayout throws ClassCastException even when texture_view is present.
                ConstraintLayout layout = (ConstraintLayout) rootView;

                id = R.id.texture_view;
                ScaleQNTextureView textureView = ViewBindings.findChildViewById(rootView, id);
                if (textureView != null) {
                    return new VideoPreviewBinding((ConstraintLayout) rootView, binding_fakeLayout, layout, textureView);
                }
            }
        }
        // id here is R.id.layout_fake or R.id.texture_view, whichever lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
