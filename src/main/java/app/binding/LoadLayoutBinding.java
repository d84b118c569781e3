package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Typed references for view_loading, the loading overlay included over the players: an animated
 * image and a text inside layout_loading.
 */
public final class LoadLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView imageLoading;

    @NonNull
    public final LinearLayout layoutLoading;

    @NonNull
    public final TextView textLoading;

    public LoadLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageLoading,
            @NonNull LinearLayout layoutLoading, @NonNull TextView textLoading) {
        this.rootView = rootView;
        this.imageLoading = imageLoading;
        this.layoutLoading = layoutLoading;
        this.textLoading = textLoading;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.view_loading, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static LoadLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.image_loading;
            ImageView imageLoading = ViewBindings.findChildViewById(rootView, id);
            if (imageLoading == null) {
                break missingId;
            }
            id = R.id.layout_loading;
            LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoading == null) {
                break missingId;
            }
            id = R.id.text_loading;
            TextView textLoading = ViewBindings.findChildViewById(rootView, id);
            if (textLoading == null) {
                break missingId;
            }
            return new LoadLayoutBinding((ConstraintLayout) rootView, imageLoading, layoutLoading, textLoading);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
