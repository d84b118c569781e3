/*
 * Binds the custom voice screen: three MaterialButtons, a CircularProgressBar, a TextView and a
 * MaterialToolbar under a LinearLayout root. Both inflate overloads inflate the layout detached,
 * attach it to a parent only when asked, and return bind's result. bind resolves the six children
 * in order: delete, play, record, progress bar, time text, toolbar. It constructs the binding only
 * when every lookup succeeds and otherwise throws a NullPointerException that names the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.CircularProgressBar;

public final class VoiceCustomBinding implements ViewBinding {

    public final LinearLayout root;

    public final MaterialButton buttonDelete;

    public final MaterialButton buttonPlay;

    public final MaterialButton buttonRecord;

    public final CircularProgressBar progressBar;

    public final TextView textTime;

    public final MaterialToolbar toolbar;

    public VoiceCustomBinding(LinearLayout root,
                              MaterialButton buttonDelete,
                              MaterialButton buttonPlay,
                              MaterialButton buttonRecord,
                              CircularProgressBar progressBar,
                              TextView textTime,
                              MaterialToolbar toolbar) {
        this.root = root;
        this.buttonDelete = buttonDelete;
        this.buttonPlay = buttonPlay;
        this.buttonRecord = buttonRecord;
        this.progressBar = progressBar;
        this.textTime = textTime;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * attachToParent is false on this path, so the overload never calls addView on the null
     * parent.
     */
    public static VoiceCustomBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static VoiceCustomBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent, boolean attachToParent) {
        // With attach false, inflate returns the inflated root, which bind casts. Attaching
        // happens only through addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_voice_custom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VoiceCustomBinding bind(View rootView) {
        int id;
        missingId:
        {
            // id moves through the six ids in step with the lookups, so at the throw below it
            // holds the one that returned null.
            id = R.id.button_delete;
            MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete != null) {
                id = R.id.button_play;
                MaterialButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
                if (buttonPlay != null) {
                    id = R.id.button_record;
                    MaterialButton buttonRecord = ViewBindings.findChildViewById(rootView, id);
                    if (buttonRecord != null) {
                        id = R.id.progress_bar;
                        CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
                        if (progressBar != null) {
                            id = R.id.text_time;
                            TextView textTime = ViewBindings.findChildViewById(rootView, id);
                            if (textTime != null) {
                                id = R.id.toolbar;
                                MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                if (toolbar != null) {
                                    // All six views are non-null here. rootView must be a
                                    // LinearLayout for this cast to succeed.
                                    return new VoiceCustomBinding((LinearLayout) rootView, buttonDelete, buttonPlay,
                                            buttonRecord, progressBar, textTime, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: a missing button_record leaves id at R.id.button_record after delete and play
        // were found. The progress bar, time text and toolbar are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
