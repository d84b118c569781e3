/*
 * Binds a playback filter panel whose root is a ConstraintLayout. It covers image and material
 * buttons for selection, navigation, download and delete, date and type sections, a cloud-playback
 * row, a RecyclerView and three text views. There is only bind, with no inflate, so the binding is
 * always applied to a view that already exists, such as the layout_rule view that
 * PlaybackStitchBinding.bind passes in. bind runs eighteen id lookups in a fixed order and either
 * returns a binding with every field set or throws NullPointerException naming the first absent
 * id.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class PlaybackFilterBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageButton buttonAll;

    @NonNull
    public final MaterialButton buttonBuiltinPackage;

    @NonNull
    public final MaterialButton buttonCalendar;

    @NonNull
    public final ImageButton buttonCardSwitch;

    @NonNull
    public final MaterialButton buttonCloudPlayback;

    @NonNull
    public final ImageButton buttonDelete;

    @NonNull
    public final ImageButton buttonDownload;

    @NonNull
    public final ImageButton buttonLast;

    @NonNull
    public final ImageButton buttonMoved;

    @NonNull
    public final ImageButton buttonNext;

    @NonNull
    public final ImageButton buttonPerson;

    @NonNull
    public final LinearLayout layoutCloudPlayback;

    /**
     * This is the panel root itself, so it always equals rootView and cannot be missing even when
     * the panel's children are.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout layoutDate;

    @NonNull
    public final ConstraintLayout layoutType;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView textCloudCount;

    @NonNull
    public final TextView textCount;

    @NonNull
    public final TextView textLocal;

    /**
     * Stores references only and checks nothing. The non-null contract therefore rests on callers
     * such as bind passing views they have already resolved.
     */
    public PlaybackFilterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonAll,
            @NonNull MaterialButton buttonBuiltinPackage, @NonNull MaterialButton buttonCalendar,
            @NonNull ImageButton buttonCardSwitch, @NonNull MaterialButton buttonCloudPlayback,
            @NonNull ImageButton buttonDelete, @NonNull ImageButton buttonDownload,
            @NonNull ImageButton buttonLast, @NonNull ImageButton buttonMoved,
            @NonNull ImageButton buttonNext, @NonNull ImageButton buttonPerson,
            @NonNull LinearLayout layoutCloudPlayback, @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout layoutDate, @NonNull ConstraintLayout layoutType,
            @NonNull RecyclerView recyclerView, @NonNull TextView textCloudCount,
            @NonNull TextView textCount, @NonNull TextView textLocal) {
        this.rootView = rootView;
        this.buttonAll = buttonAll;
        this.buttonBuiltinPackage = buttonBuiltinPackage;
        this.buttonCalendar = buttonCalendar;
        this.buttonCardSwitch = buttonCardSwitch;
        this.buttonCloudPlayback = buttonCloudPlayback;
        this.buttonDelete = buttonDelete;
        this.buttonDownload = buttonDownload;
        this.buttonLast = buttonLast;
        this.buttonMoved = buttonMoved;
        this.buttonNext = buttonNext;
        this.buttonPerson = buttonPerson;
        this.layoutCloudPlayback = layoutCloudPlayback;
        this.rootLayout = rootLayout;
        this.layoutDate = layoutDate;
        this.layoutType = layoutType;
        this.recyclerView = recyclerView;
        this.textCloudCount = textCloudCount;
        this.textCount = textCount;
        this.textLocal = textLocal;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the panel's ConstraintLayout root. A view that is not a ViewGroup makes
     * every lookup return null, so button_all, the first id, is the one reported.
     */
    @NonNull
    public static PlaybackFilterBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; the code after the labelled block reads it to
        // name whichever view was not found.
        int id;
        missingId: {
            id = R.id.button_all;
            // findChildViewById is generic and the assignment casts its result. If the layout
            // declares a different widget class under this id, the failure is a ClassCastException
            // here, not the missing-id exception.
            ImageButton buttonAll = ViewBindings.findChildViewById(rootView, id);
            if (buttonAll == null) {
                break missingId;
            }

            id = R.id.button_builtin_package;
            MaterialButton buttonBuiltinPackage = ViewBindings.findChildViewById(rootView, id);
            if (buttonBuiltinPackage == null) {
                break missingId;
            }

            id = R.id.button_calendar;
            MaterialButton buttonCalendar = ViewBindings.findChildViewById(rootView, id);
            if (buttonCalendar == null) {
                break missingId;
            }

            id = R.id.button_card_switch;
            ImageButton buttonCardSwitch = ViewBindings.findChildViewById(rootView, id);
            if (buttonCardSwitch == null) {
                break missingId;
            }

            id = R.id.button_cloud_playback;
            MaterialButton buttonCloudPlayback = ViewBindings.findChildViewById(rootView, id);
            if (buttonCloudPlayback == null) {
                break missingId;
            }

            id = R.id.button_delete;
            ImageButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.button_download;
            ImageButton buttonDownload = ViewBindings.findChildViewById(rootView, id);
            if (buttonDownload == null) {
                break missingId;
            }

            id = R.id.button_last;
            ImageButton buttonLast = ViewBindings.findChildViewById(rootView, id);
            if (buttonLast == null) {
                break missingId;
            }

            id = R.id.button_moved;
            ImageButton buttonMoved = ViewBindings.findChildViewById(rootView, id);
            if (buttonMoved == null) {
                break missingId;
            }

            id = R.id.button_next;
            ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
            if (buttonNext == null) {
                break missingId;
            }

            id = R.id.button_person;
            ImageButton buttonPerson = ViewBindings.findChildViewById(rootView, id);
            if (buttonPerson == null) {
                break missingId;
            }

            id = R.id.layout_cloud_playback;
            LinearLayout layoutCloudPlayback = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloudPlayback == null) {
                break missingId;
            }

            // No lookup and no change to id. The panel root is reused as rootLayout, so a failure
            // after this point still reports the id of a later child.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.layout_date;
            ConstraintLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
            if (layoutDate == null) {
                break missingId;
            }

            id = R.id.layout_type;
            ConstraintLayout layoutType = ViewBindings.findChildViewById(rootView, id);
            if (layoutType == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.text_cloud_count;
            TextView textCloudCount = ViewBindings.findChildViewById(rootView, id);
            if (textCloudCount == null) {
                break missingId;
            }

            id = R.id.text_count;
            TextView textCount = ViewBindings.findChildViewById(rootView, id);
            if (textCount == null) {
                break missingId;
            }

            id = R.id.text_local;
            TextView textLocal = ViewBindings.findChildViewById(rootView, id);
            if (textLocal == null) {
                break missingId;
            }

            // rootView is cast a second time here, so the first argument and rootLayout are the
            // same ConstraintLayout.
            return new PlaybackFilterBinding((ConstraintLayout) rootView, buttonAll,
                    buttonBuiltinPackage, buttonCalendar, buttonCardSwitch, buttonCloudPlayback,
                    buttonDelete, buttonDownload, buttonLast, buttonMoved, buttonNext, buttonPerson,
                    layoutCloudPlayback, rootLayout, layoutDate, layoutType, recyclerView,
                    textCloudCount, textCount, textLocal);
        }
        // For example, if text_count is absent but every earlier id resolved, id holds
        // R.id.text_count here and text_local is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
