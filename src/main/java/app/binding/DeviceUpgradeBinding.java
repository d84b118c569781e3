/*
 * Gives typed access to the activity_device_upgrade layout: a LinearLayout root with a toolbar,
 * version and log texts, an upgrade button and text, a progress bar, a video view, and two
 * ConstraintLayout sections for the version and upgrading parts. inflate creates the views and
 * passes the root to bind, which checks the ten children by id in field declaration order. If all
 * ten are found, the result is a binding whose public fields callers use directly. If any is
 * absent, bind throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;

public final class DeviceUpgradeBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button buttonUpgrade;

    /**
     * Both section containers are required children; bind fails if either layout_upgrading or
     * layout_version is absent from the layout.
     */
    @NonNull
    public final ConstraintLayout layoutUpgrading;

    @NonNull
    public final ConstraintLayout layoutVersion;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView textUpdateLog;

    @NonNull
    public final TextView textUpgrade;

    @NonNull
    public final TextView textVersion;

    @NonNull
    public final TextView textVersionNew;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final VideoView videoView;

    /**
     * Stores the eleven views as passed, with no run-time null checks; only bind ensures each
     * argument was actually found.
     */
    public DeviceUpgradeBinding(@NonNull LinearLayout rootView, @NonNull Button buttonUpgrade,
            @NonNull ConstraintLayout layoutUpgrading, @NonNull ConstraintLayout layoutVersion,
            @NonNull ProgressBar progressBar, @NonNull TextView textUpdateLog,
            @NonNull TextView textUpgrade, @NonNull TextView textVersion,
            @NonNull TextView textVersionNew, @NonNull MaterialToolbar toolbar,
            @NonNull VideoView videoView) {
        this.rootView = rootView;
        this.buttonUpgrade = buttonUpgrade;
        this.layoutUpgrading = layoutUpgrading;
        this.layoutVersion = layoutVersion;
        this.progressBar = progressBar;
        this.textUpdateLog = textUpdateLog;
        this.textUpgrade = textUpgrade;
        this.textVersion = textVersion;
        this.textVersionNew = textVersionNew;
        this.toolbar = toolbar;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached from any parent, so the root has no parent layout params until the
        // caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceUpgradeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater returning the layout's own root for bind. The later addView
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_upgrade, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceUpgradeBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            // Lookups run in the same order as the fields, so the error reports the earliest
            // absent id in that order.
            id = R.id.button_upgrade;
            Button buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (buttonUpgrade == null) {
                break missingId;
            }

            id = R.id.layout_upgrading;
            ConstraintLayout layoutUpgrading = ViewBindings.findChildViewById(rootView, id);
            if (layoutUpgrading == null) {
                break missingId;
            }

            id = R.id.layout_version;
            ConstraintLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
            if (layoutVersion == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.text_update_log;
            TextView textUpdateLog = ViewBindings.findChildViewById(rootView, id);
            if (textUpdateLog == null) {
                break missingId;
            }

            id = R.id.text_upgrade;
            TextView textUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (textUpgrade == null) {
                break missingId;
            }

            id = R.id.text_version;
            TextView textVersion = ViewBindings.findChildViewById(rootView, id);
            if (textVersion == null) {
                break missingId;
            }

            id = R.id.text_version_new;
            TextView textVersionNew = ViewBindings.findChildViewById(rootView, id);
            if (textVersionNew == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.video_view;
            VideoView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The cast requires a LinearLayout root; passing bind the root of another layout
            // throws ClassCastException here.
            return new DeviceUpgradeBinding((LinearLayout) rootView, buttonUpgrade,
                    layoutUpgrading, layoutVersion, progressBar, textUpdateLog, textUpgrade,
                    textVersion, textVersionNew, toolbar, videoView);
        }
        // Reached only by a break. For example, with progress_bar absent, id equals
        // R.id.progress_bar, and getResourceName yields its package:id/progress_bar form for the
        // message. The five later ids are not checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
