/*
 * Binds the device-add scan layout, whose root is a FrameLayout, to typed fields: a bind-code
 * button, a scan-line image, manual and search panels, a Lottie scan animation, a message text and
 * a toolbar. The one-argument inflate delegates to the three-argument form with no parent; that
 * form inflates the layout and passes its root to bind. bind resolves each view by id in a fixed
 * order. It either builds the binding or throws NullPointerException naming the first absent id.
 * rootContainer and rootView always refer to the same root view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.ScanLineImageView;

public final class DeviceAddScanBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final MaterialButton buttonBindCode;

    @NonNull
    public final ScanLineImageView imageScanLine;

    /**
     * Same object as rootView, stored under a second name; bind fills it by casting the root
     * rather than by lookup.
     */
    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final LinearLayout layoutManual;

    @NonNull
    public final ConstraintLayout layoutSearch;

    @NonNull
    public final LottieAnimationView scanAnimation;

    @NonNull
    public final TextView textMsg;

    @NonNull
    public final MaterialToolbar toolbar;

    public DeviceAddScanBinding(@NonNull FrameLayout rootView,
            @NonNull MaterialButton buttonBindCode, @NonNull ScanLineImageView imageScanLine,
            @NonNull FrameLayout rootContainer, @NonNull LinearLayout layoutManual,
            @NonNull ConstraintLayout layoutSearch, @NonNull LottieAnimationView scanAnimation,
            @NonNull TextView textMsg, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.buttonBindCode = buttonBindCode;
        this.imageScanLine = imageScanLine;
        this.rootContainer = rootContainer;
        this.layoutManual = layoutManual;
        this.layoutSearch = layoutSearch;
        this.scanAnimation = scanAnimation;
        this.textMsg = textMsg;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceAddScanBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the root gets no layout params from a
        // container and the parent is never touched.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceAddScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. When attachToParent is true, the root is added with addView
        // afterwards, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_device_add_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceAddScanBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out of the missingId block with id still set to that lookup's
        // id. Ids are checked in field order, and once one fails the later ones are not examined.
        int id;
        missingId: {
            id = R.id.button_bind_code;
            MaterialButton buttonBindCode = ViewBindings.findChildViewById(rootView, id);
            if (buttonBindCode == null) {
                break missingId;
            }

            id = R.id.image_scan_line;
            ScanLineImageView imageScanLine = ViewBindings.findChildViewById(rootView, id);
            if (imageScanLine == null) {
                break missingId;
            }

            // Taken by casting the root because findChildViewById searches only the root's
            // descendants. This step sets no id, so it can never take the missing-id path.
            FrameLayout rootContainer = (FrameLayout) rootView;

            id = R.id.layout_manual;
            LinearLayout layoutManual = ViewBindings.findChildViewById(rootView, id);
            if (layoutManual == null) {
                break missingId;
            }

            id = R.id.layout_search;
            ConstraintLayout layoutSearch = ViewBindings.findChildViewById(rootView, id);
            if (layoutSearch == null) {
                break missingId;
            }

            id = R.id.scan_animation;
            LottieAnimationView scanAnimation = ViewBindings.findChildViewById(rootView, id);
            if (scanAnimation == null) {
                break missingId;
            }

            id = R.id.text_msg;
            TextView textMsg = ViewBindings.findChildViewById(rootView, id);
            if (textMsg == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The first and fourth arguments are the same cast root, so getRoot() and
            // rootContainer return one view.
            return new DeviceAddScanBinding((FrameLayout) rootView, buttonBindCode, imageScanLine,
                    rootContainer, layoutManual, layoutSearch, scanAnimation, textMsg, toolbar);
        }
        // If layout_manual is absent, id still equals R.id.layout_manual here. The message then
        // names that entry, not any id checked earlier.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
