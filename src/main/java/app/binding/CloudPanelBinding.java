/*
 * Binds an existing view tree whose root is a ConstraintLayout to seventeen typed references:
 * cloud buttons, a gift image, local playback image, several sub-layouts, a FullRecyclerView and
 * five text views. Unlike most bindings here it has no inflate method, so a caller must already
 * have the view and pass it to bind. bind walks the required ids in a fixed order, stops at the
 * first one that is absent and throws with that view's resource name. A binding produced by bind
 * therefore never holds a null field. Nothing is changed or listened to here; the views are only
 * found and stored.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.fenmedex.app.widget.FullRecyclerView;

public final class CloudPanelBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final MaterialButton buttonCloud;

    public final MaterialButton buttonCloudRenew;

    public final MaterialButton buttonCloudUpgrade;

    /**
     * Filled from button_gift but typed as ImageView, so it is an image rather than a
     * MaterialButton.
     */
    public final ImageView buttonGift;

    public final MaterialButton buttonMore;

    public final ImageView imageLocalPlayback;

    public final LinearLayout layoutCloudAd;

    public final ConstraintLayout layoutCloudInfo;

    public final ConstraintLayout layoutControl;

    public final LinearLayout layoutNoPermission;

    public final LinearLayout layoutType;

    /**
     * Typed to the app's FullRecyclerView, so the view under recycler_view must be that class or a
     * subclass.
     */
    public final FullRecyclerView recyclerView;

    public final TextView textCloudCount;

    public final TextView textCloudExpire;

    public final TextView textCloudMessage;

    public final TextView textCloudType;

    public final TextView textMessage;

    /**
     * Stores the given views as they are, without checks; only bind guarantees that none is null.
     */
    public CloudPanelBinding(ConstraintLayout root, MaterialButton buttonCloud, MaterialButton buttonCloudRenew, MaterialButton buttonCloudUpgrade, ImageView buttonGift, MaterialButton buttonMore, ImageView imageLocalPlayback, LinearLayout layoutCloudAd, ConstraintLayout layoutCloudInfo, ConstraintLayout layoutControl, LinearLayout layoutNoPermission, LinearLayout layoutType, FullRecyclerView recyclerView, TextView textCloudCount, TextView textCloudExpire, TextView textCloudMessage, TextView textCloudType, TextView textMessage) {
        this.root = root;
        this.buttonCloud = buttonCloud;
        this.buttonCloudRenew = buttonCloudRenew;
        this.buttonCloudUpgrade = buttonCloudUpgrade;
        this.buttonGift = buttonGift;
        this.buttonMore = buttonMore;
        this.imageLocalPlayback = imageLocalPlayback;
        this.layoutCloudAd = layoutCloudAd;
        this.layoutCloudInfo = layoutCloudInfo;
        this.layoutControl = layoutControl;
        this.layoutNoPermission = layoutNoPermission;
        this.layoutType = layoutType;
        this.recyclerView = recyclerView;
        this.textCloudCount = textCloudCount;
        this.textCloudExpire = textCloudExpire;
        this.textCloudMessage = textCloudMessage;
        this.textCloudType = textCloudType;
        this.textMessage = textMessage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Tries the seventeen ids in declaration order, writing each into id before its lookup so the
     * throw after the labeled block knows which one failed. Example: if the first eleven are found
     * and recycler_view is missing, break leaves id equal to R.id.recycler_view, and the views
     * already found are discarded.
     */
    public static CloudPanelBinding bind(View view) {
        int id;
        missingId:
        {
            id = R.id.button_cloud;
            MaterialButton buttonCloud = ViewBindings.findChildViewById(view, id);
            if (buttonCloud == null) {
                break missingId;
            }

            id = R.id.button_cloud_renew;
            MaterialButton buttonCloudRenew = ViewBindings.findChildViewById(view, id);
            if (buttonCloudRenew == null) {
                break missingId;
            }

            id = R.id.button_cloud_upgrade;
            MaterialButton buttonCloudUpgrade = ViewBindings.findChildViewById(view, id);
            if (buttonCloudUpgrade == null) {
                break missingId;
            }

            id = R.id.button_gift;
            // findChildViewById is generic, so the cast to ImageView happens at this assignment; a
            // view of another type under button_gift throws ClassCastException here instead of
            // returning null.
            ImageView buttonGift = ViewBindings.findChildViewById(view, id);
            if (buttonGift == null) {
                break missingId;
            }

            id = R.id.button_more;
            MaterialButton buttonMore = ViewBindings.findChildViewById(view, id);
            if (buttonMore == null) {
                break missingId;
            }

            id = R.id.image_local_playback;
            ImageView imageLocalPlayback = ViewBindings.findChildViewById(view, id);
            if (imageLocalPlayback == null) {
                break missingId;
            }

            id = R.id.layout_cloud_ad;
            LinearLayout layoutCloudAd = ViewBindings.findChildViewById(view, id);
            if (layoutCloudAd == null) {
                break missingId;
            }

            id = R.id.layout_cloud_info;
            ConstraintLayout layoutCloudInfo = ViewBindings.findChildViewById(view, id);
            if (layoutCloudInfo == null) {
                break missingId;
            }

            id = R.id.layout_control;
            ConstraintLayout layoutControl = ViewBindings.findChildViewById(view, id);
            if (layoutControl == null) {
                break missingId;
            }

            id = R.id.layout_no_permission;
            LinearLayout layoutNoPermission = ViewBindings.findChildViewById(view, id);
            if (layoutNoPermission == null) {
                break missingId;
            }

            id = R.id.layout_type;
            LinearLayout layoutType = ViewBindings.findChildViewById(view, id);
            if (layoutType == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            // A plain RecyclerView under recycler_view would fail the cast at this assignment.
            FullRecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.text_cloud_count;
            TextView textCloudCount = ViewBindings.findChildViewById(view, id);
            if (textCloudCount == null) {
                break missingId;
            }

            id = R.id.text_cloud_expire;
            TextView textCloudExpire = ViewBindings.findChildViewById(view, id);
            if (textCloudExpire == null) {
                break missingId;
            }

            id = R.id.text_cloud_message;
            TextView textCloudMessage = ViewBindings.findChildViewById(view, id);
            if (textCloudMessage == null) {
                break missingId;
            }

            id = R.id.text_cloud_type;
            TextView textCloudType = ViewBindings.findChildViewById(view, id);
            if (textCloudType == null) {
                break missingId;
            }

            id = R.id.text_message;
            TextView textMessage = ViewBindings.findChildViewById(view, id);
            if (textMessage == null) {
                break missingId;
            }

            // Casts the bound view itself, so the layout root must be a ConstraintLayout or this
            // throws ClassCastException.
            return new CloudPanelBinding((ConstraintLayout) view, buttonCloud, buttonCloudRenew, buttonCloudUpgrade, buttonGift, buttonMore, imageLocalPlayback, layoutCloudAd, layoutCloudInfo, layoutControl, layoutNoPermission, layoutType, recyclerView, textCloudCount, textCloudExpire, textCloudMessage, textCloudType, textMessage);
        }
        // Reached only through a break; the message carries the full package:id/entry name from
        // getResourceName.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
