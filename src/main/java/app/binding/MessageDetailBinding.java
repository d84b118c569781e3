/*
 * Gives typed access to the views of the message-detail layout. inflate creates the tree and
 * passes its root to bind, which looks up twelve required descendants in a fixed order and hands
 * them with the root to the constructor. The resulting final fields all point into that one tree,
 * and the class holds no other state. A missing id stops bind with a NullPointerException naming
 * it, so a binding is only ever returned whole.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Implements ViewBinding, so code written against that interface can reach the root through
 * getRoot without knowing this layout's views.
 */
public final class MessageDetailBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton calendarButton;

    @NonNull
    public final ImageButton deleteButton;

    @NonNull
    public final ImageButton downloadButton;

    @NonNull
    public final ImageButton lastButton;

    @NonNull
    public final ImageButton nextButton;

    @NonNull
    public final ImageView adFreeImage;

    @NonNull
    public final FrameLayout adLayout;

    @NonNull
    public final ConstraintLayout dateLayout;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Typed as the third-party SmartRefreshLayout; the view under refresh_layout must be that
     * class or a subclass, or the assignment in bind fails with ClassCastException.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final TextView countText;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Assigns each argument to its same-named field with no checks; the four ImageButton
     * parameters share a type, so passing them in another order compiles and silently swaps the
     * fields.
     */
    public MessageDetailBinding(@NonNull LinearLayout rootView,
                                @NonNull MaterialButton calendarButton,
                                @NonNull ImageButton deleteButton,
                                @NonNull ImageButton downloadButton, @NonNull ImageButton lastButton,
                                @NonNull ImageButton nextButton, @NonNull ImageView adFreeImage,
                                @NonNull FrameLayout adLayout,
                                @NonNull ConstraintLayout dateLayout,
                                @NonNull RecyclerView recyclerView,
                                @NonNull SmartRefreshLayout refreshLayout,
                                @NonNull TextView countText, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.calendarButton = calendarButton;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
        this.lastButton = lastButton;
        this.nextButton = nextButton;
        this.adFreeImage = adFreeImage;
        this.adLayout = adLayout;
        this.dateLayout = dateLayout;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.countText = countText;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Detached form: with no parent, the inflater has no container to build layout params for the
     * root, and nothing is attached.
     */
    @NonNull
    public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because addView is called on it; with false,
     * parent may be null.
     */
    @NonNull
    public static MessageDetailBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's root rather than parent,
        // which is what bind must receive; attaching, if requested, follows.
        View root = inflater.inflate(R.layout.activity_message_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageDetailBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        missingId:
        {
            // Lookups follow this order; if button_delete and toolbar are both missing, id still
            // holds button_delete at the break, so only that name is reported.
            id = R.id.button_calendar;
            MaterialButton calendarButton = ViewBindings.findChildViewById(rootView, id);
            if (calendarButton == null) {
                break missingId;
            }

            id = R.id.button_delete;
            ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.button_download;
            ImageButton downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.button_last;
            ImageButton lastButton = ViewBindings.findChildViewById(rootView, id);
            if (lastButton == null) {
                break missingId;
            }

            id = R.id.button_next;
            ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.image_ad_free;
            ImageView adFreeImage = ViewBindings.findChildViewById(rootView, id);
            if (adFreeImage == null) {
                break missingId;
            }

            id = R.id.layout_ad;
            FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
            if (adLayout == null) {
                break missingId;
            }

            id = R.id.layout_date;
            ConstraintLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
            if (dateLayout == null) {
                break missingId;
            }

            // findChildViewById searches every subtree below the root, so recycler_view is found
            // at any depth, whatever view encloses it.
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.text_count;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all twelve lookups succeed; a root of
            // another type throws ClassCastException here.
            return new MessageDetailBinding((LinearLayout) rootView, calendarButton, deleteButton,
                    downloadButton, lastButton, nextButton, adFreeImage, adLayout, dateLayout,
                    recyclerView, refreshLayout, countText, toolbar);
        }
        // Converts the id into its package:type/entry resource name for the message; an id unknown
        // to these resources makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
