/*
 * Exposes the frame-and-sound settings screen through typed fields: four ConstraintLayout rows,
 * four TextViews and a MaterialToolbar under a LinearLayout root. The inflate methods produce the
 * root view and hand it to bind. bind checks nine children one after another and only then
 * constructs the binding. A failure at any step skips the rest of the chain and throws a
 * NullPointerException built from the id of the view that was not found, so a binding returned
 * from bind never carries a null view.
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
import com.fenmedex.app.R;

public final class FrameAndSoundSettingsBinding implements ViewBinding {

    public final LinearLayout root;

    public final ConstraintLayout layoutFlip;

    public final ConstraintLayout layoutLighting;

    public final ConstraintLayout layoutMicDb;

    public final ConstraintLayout layoutSpeakerDb;

    public final TextView textFlip;

    public final TextView textLightingMode;

    public final TextView textMicDb;

    public final TextView textSpeakerDb;

    public final MaterialToolbar toolbar;

    public FrameAndSoundSettingsBinding(LinearLayout root,
                                        ConstraintLayout layoutFlip,
                                        ConstraintLayout layoutLighting,
                                        ConstraintLayout layoutMicDb,
                                        ConstraintLayout layoutSpeakerDb,
                                        TextView textFlip,
                                        TextView textLightingMode,
                                        TextView textMicDb,
                                        TextView textSpeakerDb,
                                        MaterialToolbar toolbar) {
        this.root = root;
        this.layoutFlip = layoutFlip;
        this.layoutLighting = layoutLighting;
        this.layoutMicDb = layoutMicDb;
        this.layoutSpeakerDb = layoutSpeakerDb;
        this.textFlip = textFlip;
        this.textLightingMode = textLightingMode;
        this.textMicDb = textMicDb;
        this.textSpeakerDb = textSpeakerDb;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Without a parent the attach branch below is never entered, so passing null is harmless here.
     */
    public static FrameAndSoundSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FrameAndSoundSettingsBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate hands back the inflated root rather than parent. That
        // root is what bind casts to LinearLayout, and attaching is left to addView.
        View root = inflater.inflate(R.layout.activity_frame_and_sound_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameAndSoundSettingsBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Order of checks: layout_flip, layout_lighting, layout_mic_db, layout_speaker_db,
            // then text_flip, text_lighting_mode, text_mic_db, text_speaker_db, then toolbar. Each
            // lookup is reached only if all earlier ones found their view.
            id = R.id.layout_flip;
            ConstraintLayout layoutFlip = ViewBindings.findChildViewById(rootView, id);
            if (layoutFlip != null) {
                id = R.id.layout_lighting;
                ConstraintLayout layoutLighting = ViewBindings.findChildViewById(rootView, id);
                if (layoutLighting != null) {
                    id = R.id.layout_mic_db;
                    ConstraintLayout layoutMicDb = ViewBindings.findChildViewById(rootView, id);
                    if (layoutMicDb != null) {
                        id = R.id.layout_speaker_db;
                        ConstraintLayout layoutSpeakerDb = ViewBindings.findChildViewById(rootView, id);
                        if (layoutSpeakerDb != null) {
                            id = R.id.text_flip;
                            TextView textFlip = ViewBindings.findChildViewById(rootView, id);
                            if (textFlip != null) {
                                id = R.id.text_lighting_mode;
                                TextView textLightingMode = ViewBindings.findChildViewById(rootView, id);
                                if (textLightingMode != null) {
                                    id = R.id.text_mic_db;
                                    TextView textMicDb = ViewBindings.findChildViewById(rootView, id);
                                    if (textMicDb != null) {
                                        id = R.id.text_speaker_db;
                                        TextView textSpeakerDb = ViewBindings.findChildViewById(rootView, id);
                                        if (textSpeakerDb != null) {
                                            id = R.id.toolbar;
                                            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                            if (toolbar != null) {
                                                // Reached only with all nine views non-null. Casting
                                                // rootView assumes the layout's root is a
                                                // LinearLayout and otherwise throws
                                                // ClassCastException.
                                                return new FrameAndSoundSettingsBinding((LinearLayout) rootView,
                                                        layoutFlip, layoutLighting, layoutMicDb, layoutSpeakerDb,
                                                        textFlip, textLightingMode, textMicDb, textSpeakerDb, toolbar);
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
        // Example: if text_mic_db is missing, the six earlier lookups succeeded and id is
        // R.id.text_mic_db. text_speaker_db and toolbar are never searched. The message is
        // "Missing required view with ID: " followed by that id's package-qualified resource name,
        // as returned by getResourceName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
