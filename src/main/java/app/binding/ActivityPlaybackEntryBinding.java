package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Views of R.layout.activity_playback_entry, the older playback hub: the day bar, the cloud record
 * list and the two cloud panels (package not opened, no record) laid over the list.
 */
public final class ActivityPlaybackEntryBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton buttonCloudOpen;

    @NonNull
    public final MaterialButton buttonCloudRenew;

    @NonNull
    public final ImageButton buttonNextDay;

    @NonNull
    public final ImageButton buttonPrevDay;

    @NonNull
    public final LinearLayout layoutCloudClosed;

    @NonNull
    public final LinearLayout layoutCloudEmpty;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView textCloudSummary;

    @NonNull
    public final TextView textDate;

    private ActivityPlaybackEntryBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonCloudOpen,
            @NonNull MaterialButton buttonCloudRenew, @NonNull ImageButton buttonNextDay,
            @NonNull ImageButton buttonPrevDay, @NonNull LinearLayout layoutCloudClosed,
            @NonNull LinearLayout layoutCloudEmpty, @NonNull RecyclerView recyclerView,
            @NonNull TextView textCloudSummary, @NonNull TextView textDate) {
        this.rootView = rootView;
        this.buttonCloudOpen = buttonCloudOpen;
        this.buttonCloudRenew = buttonCloudRenew;
        this.buttonNextDay = buttonNextDay;
        this.buttonPrevDay = buttonPrevDay;
        this.layoutCloudClosed = layoutCloudClosed;
        this.layoutCloudEmpty = layoutCloudEmpty;
        this.recyclerView = recyclerView;
        this.textCloudSummary = textCloudSummary;
        this.textDate = textDate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPlaybackEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPlaybackEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_playback_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Every view is required; the first one missing is named in the exception. */
    @NonNull
    public static ActivityPlaybackEntryBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.button_cloud_open, R.id.button_cloud_renew, R.id.button_next_day, R.id.button_prev_day,
                R.id.layout_cloud_closed, R.id.layout_cloud_empty, R.id.recycler_view, R.id.text_cloud_summary,
                R.id.text_date};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        return new ActivityPlaybackEntryBinding((ConstraintLayout) rootView, (MaterialButton) views[0],
                (MaterialButton) views[1], (ImageButton) views[2], (ImageButton) views[3], (LinearLayout) views[4],
                (LinearLayout) views[5], (RecyclerView) views[6], (TextView) views[7], (TextView) views[8]);
    }
}
