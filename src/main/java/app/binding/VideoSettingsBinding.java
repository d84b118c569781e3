/*
 * Gives typed access to the video settings screen: three ConstraintLayout rows, a LinearLayout
 * row, a SwitchMaterial, three TextViews and a MaterialToolbar, all under a LinearLayout root. The
 * inflate overloads create the root from the layout resource and pass it to bind. bind resolves
 * nine children as one chain and builds the binding only when all are present. A missing child
 * stops the chain at once and becomes a NullPointerException naming its resource, so the
 * constructor is reached from bind only with every view non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmedex.app.R;

public final class VideoSettingsBinding implements ViewBinding {

    public final LinearLayout root;

    public final ConstraintLayout layoutAovFps;

    /**
     * Typed LinearLayout, unlike the other three rows. The generic lookup result is assigned to
     * this type in bind, so a view of another class under that id fails with ClassCastException.
     */
    public final LinearLayout layoutKeepRecording;

    public final ConstraintLayout layoutRecordMode;

    public final ConstraintLayout layoutVideoQuality;

    public final SwitchMaterial switchKeepRecording;

    public final TextView textAovFps;

    public final TextView textRecordMode;

    public final TextView textVideoQuality;

    public final MaterialToolbar toolbar;

    public VideoSettingsBinding(LinearLayout root,
                                ConstraintLayout layoutAovFps,
                                LinearLayout layoutKeepRecording,
                                ConstraintLayout layoutRecordMode,
                                ConstraintLayout layoutVideoQuality,
                                SwitchMaterial switchKeepRecording,
                                TextView textAovFps,
                                TextView textRecordMode,
                                TextView textVideoQuality,
                                MaterialToolbar toolbar) {
        this.root = root;
        this.layoutAovFps = layoutAovFps;
        this.layoutKeepRecording = layoutKeepRecording;
        this.layoutRecordMode = layoutRecordMode;
        this.layoutVideoQuality = layoutVideoQuality;
        this.switchKeepRecording = switchKeepRecording;
        this.textAovFps = textAovFps;
        this.textRecordMode = textRecordMode;
        this.textVideoQuality = textVideoQuality;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Null parent and no attach: the overload skips addView and returns a root that is not
     * attached to anything.
     */
    public static VideoSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VideoSettingsBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's root, not parent, which is what bind
        // must receive. A true attachToParent then needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_video_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoSettingsBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Order: layout_aov_fps, layout_keep_recording, layout_record_mode,
            // layout_video_quality, switch_keep_recording, text_aov_fps, text_record_mode,
            // text_video_quality, toolbar. id is reset before each lookup, so it always names the
            // one in progress.
            id = R.id.layout_aov_fps;
            ConstraintLayout layoutAovFps = ViewBindings.findChildViewById(rootView, id);
            if (layoutAovFps != null) {
                id = R.id.layout_keep_recording;
                LinearLayout layoutKeepRecording = ViewBindings.findChildViewById(rootView, id);
                if (layoutKeepRecording != null) {
                    id = R.id.layout_record_mode;
                    ConstraintLayout layoutRecordMode = ViewBindings.findChildViewById(rootView, id);
                    if (layoutRecordMode != null) {
                        id = R.id.layout_video_quality;
                        ConstraintLayout layoutVideoQuality = ViewBindings.findChildViewById(rootView, id);
                        if (layoutVideoQuality != null) {
                            id = R.id.switch_keep_recording;
                            SwitchMaterial switchKeepRecording = ViewBindings.findChildViewById(rootView, id);
                            if (switchKeepRecording != null) {
                                id = R.id.text_aov_fps;
                                TextView textAovFps = ViewBindings.findChildViewById(rootView, id);
                                if (textAovFps != null) {
                                    id = R.id.text_record_mode;
                                    TextView textRecordMode = ViewBindings.findChildViewById(rootView, id);
                                    if (textRecordMode != null) {
                                        id = R.id.text_video_quality;
                                        TextView textVideoQuality = ViewBindings.findChildViewById(rootView, id);
                                        if (textVideoQuality != null) {
                                            id = R.id.toolbar;
                                            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                            if (toolbar != null) {
                                                // All nine lookups found their views. The root cast
                                                // is the last check and throws ClassCastException if
                                                // the layout root is not a LinearLayout.
                                                return new VideoSettingsBinding((LinearLayout) rootView, layoutAovFps,
                                                        layoutKeepRecording, layoutRecordMode, layoutVideoQuality,
                                                        switchKeepRecording, textAovFps, textRecordMode, textVideoQuality,
                                                        toolbar);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if switch_keep_recording is absent, four row lookups succeeded and id is
        // R.id.switch_keep_recording. The remaining four lookups never run, and the message names
        // switch_keep_recording.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
