package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

/**
 * Typed references for view_dialog_ad_realtime: the interstitial ad picture and its close button.
 */
public final class AdDialogBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageButton buttonClose;

    @NonNull
    public final ImageView imageAd;

    public AdDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageButton buttonClose,
            @NonNull ImageView imageAd) {
        this.rootView = rootView;
        this.buttonClose = buttonClose;
        this.imageAd = imageAd;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View rootView = inflater.inflate(R.layout.view_dialog_ad_realtime, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static AdDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.button_close;
            ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }
            id = R.id.image_ad;
            ImageView imageAd = ViewBindings.findChildViewById(rootView, id);
            if (imageAd == null) {
                break missingId;
            }
            return new AdDialogBinding((FrameLayout) rootView, buttonClose, imageAd);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
