/*
 * Gives typed access to the view_recycler_head_local_playback layout. Its LinearLayout root holds
 * a local-playback button and container, a MaterialCardView, a RecyclerView and a text. inflate
 * creates the views and hands the root to bind, which resolves five children by id and either
 * wraps them or throws naming the first absent id. Two fields carry names that differ from their
 * view ids.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

public final class LocalPlaybackHeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonLocalPlayback;

    @NonNull
    public final MaterialCardView layoutAd;

    @NonNull
    public final LinearLayout layoutLocalPlayback;

    /**
     * Holds the view whose id is recycler_local; search the layout for that id, not for
     * recycler_view.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Holds the view whose id is text_local_message, stored under this different field name.
     */
    @NonNull
    public final TextView textLocalHint;

    /**
     * The parameters recyclerLocal and textLocalMessage keep the id names and are assigned to
     * recyclerView and textLocalHint.
     */
    public LocalPlaybackHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonLocalPlayback, @NonNull MaterialCardView layoutAd,
            @NonNull LinearLayout layoutLocalPlayback, @NonNull RecyclerView recyclerLocal,
            @NonNull TextView textLocalMessage) {
        this.rootView = rootView;
        this.buttonLocalPlayback = buttonLocalPlayback;
        this.layoutAd = layoutAd;
        this.layoutLocalPlayback = layoutLocalPlayback;
        this.recyclerView = recyclerLocal;
        this.textLocalHint = textLocalMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocalPlaybackHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and has no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LocalPlaybackHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's root for bind. If attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.view_recycler_head_local_playback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocalPlaybackHeaderBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.button_local_playback;
            MaterialButton buttonLocalPlayback = ViewBindings.findChildViewById(rootView, id);
            if (buttonLocalPlayback == null) {
                break missingId;
            }

            id = R.id.layout_ad;
            MaterialCardView layoutAd = ViewBindings.findChildViewById(rootView, id);
            if (layoutAd == null) {
                break missingId;
            }

            id = R.id.layout_local_playback;
            LinearLayout layoutLocalPlayback = ViewBindings.findChildViewById(rootView, id);
            if (layoutLocalPlayback == null) {
                break missingId;
            }

            // This lookup and the next use the id names; the constructor maps them onto the
            // differently named fields.
            id = R.id.recycler_local;
            RecyclerView recyclerLocal = ViewBindings.findChildViewById(rootView, id);
            if (recyclerLocal == null) {
                break missingId;
            }

            id = R.id.text_local_message;
            TextView textLocalMessage = ViewBindings.findChildViewById(rootView, id);
            if (textLocalMessage == null) {
                break missingId;
            }

            // The cast requires the layout's LinearLayout root; any other root type throws
            // ClassCastException.
            return new LocalPlaybackHeaderBinding((LinearLayout) rootView, buttonLocalPlayback,
                    layoutAd, layoutLocalPlayback, recyclerLocal, textLocalMessage);
        }
        // id names the first absent lookup. For example, if layout_ad is absent, the message names
        // layout_ad and recycler_local is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
