/*
 * Wraps an already inflated cloud service layout, exposing its root ConstraintLayout and twenty
 * required children as final fields. Only bind is offered, so the caller must supply a view that
 * already holds these children. bind checks the ids one by one in a fixed order, and the first one
 * not found ends the search with a NullPointerException naming that id. A binding object therefore
 * exists only when every child was found.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.fenmedex.app.R;

/**
 * ViewBinding for the cloud service layout.
 */
public final class CloudServiceBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to ConstraintLayout; getRoot returns this same instance.
     */
    public final ConstraintLayout rootLayout;

    public final MaterialButton buttonCloud;

    public final MaterialButton buttonCloudRenew;

    public final MaterialButton buttonCloudUpgrade;

    public final ImageView buttonGift;

    public final MaterialButton buttonMore;

    public final ImageView imageLocalPlayback;

    public final MaterialCardView layoutAdContent;

    public final LinearLayout layoutAdTitle;

    public final LinearLayout layoutCloudAd;

    public final ConstraintLayout layoutCloudInfo;

    public final ConstraintLayout layoutControl;

    public final LinearLayout layoutNoPermission;

    public final LinearLayout layoutType;

    public final RecyclerView recyclerView;

    public final TextView textCloudCount;

    public final TextView textCloudExpire;

    public final TextView textCloudMessage;

    public final TextView textCloudType;

    public final TextView textMessage;

    public final View viewCloudInfoLine;

    /**
     * Only stores its arguments and runs no checks, so nulls passed here directly reach the
     * fields; bind is the path that guarantees every field is non-null.
     */
    public CloudServiceBinding(ConstraintLayout rootLayout, MaterialButton buttonCloud,
                               MaterialButton buttonCloudRenew, MaterialButton buttonCloudUpgrade,
                               ImageView buttonGift, MaterialButton buttonMore,
                               ImageView imageLocalPlayback, MaterialCardView layoutAdContent,
                               LinearLayout layoutAdTitle, LinearLayout layoutCloudAd,
                               ConstraintLayout layoutCloudInfo, ConstraintLayout layoutControl,
                               LinearLayout layoutNoPermission, LinearLayout layoutType,
                               RecyclerView recyclerView, TextView textCloudCount,
                               TextView textCloudExpire, TextView textCloudMessage,
                               TextView textCloudType, TextView textMessage,
                               View viewCloudInfoLine) {
        this.rootLayout = rootLayout;
        this.buttonCloud = buttonCloud;
        this.buttonCloudRenew = buttonCloudRenew;
        this.buttonCloudUpgrade = buttonCloudUpgrade;
        this.buttonGift = buttonGift;
        this.buttonMore = buttonMore;
        this.imageLocalPlayback = imageLocalPlayback;
        this.layoutAdContent = layoutAdContent;
        this.layoutAdTitle = layoutAdTitle;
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
        this.viewCloudInfoLine = viewCloudInfoLine;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Returns a binding only when all twenty ids are found. The lookup order decides which id is
     * reported when several are missing: if button_more and text_message are both absent, the
     * error names button_more because it is checked first.
     */
    @NonNull
    public static CloudServiceBinding bind(@NonNull View rootView) {
        // Set before each lookup and left unchanged by a break, so at the throw it holds the id
        // that failed.
        int id;

        // Any break skips the return and lands on the shared throw below, so all twenty checks use
        // one error path without nested ifs.
        missingId:
        {
            id = R.id.button_cloud;
            // The generic lookup result is cast to the declared type at this assignment, so a view
            // with this id but of an unrelated class raises ClassCastException rather than being
            // treated as missing.
            MaterialButton buttonCloud = ViewBindings.findChildViewById(rootView, id);
            if (buttonCloud == null) {
                break missingId;
            }

            id = R.id.button_cloud_renew;
            MaterialButton buttonCloudRenew = ViewBindings.findChildViewById(rootView, id);
            if (buttonCloudRenew == null) {
                break missingId;
            }

            id = R.id.button_cloud_upgrade;
            MaterialButton buttonCloudUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (buttonCloudUpgrade == null) {
                break missingId;
            }

            id = R.id.button_gift;
            // Despite its button-like name, this is bound as an ImageView, so the layout's widget
            // must be an ImageView or a subclass of it for the cast to succeed.
            ImageView buttonGift = ViewBindings.findChildViewById(rootView, id);
            if (buttonGift == null) {
                break missingId;
            }

            id = R.id.button_more;
            MaterialButton buttonMore = ViewBindings.findChildViewById(rootView, id);
            if (buttonMore == null) {
                break missingId;
            }

            id = R.id.image_local_playback;
            ImageView imageLocalPlayback = ViewBindings.findChildViewById(rootView, id);
            if (imageLocalPlayback == null) {
                break missingId;
            }

            id = R.id.layout_ad_content;
            // Bound as a MaterialCardView, so the layout must use that widget, or a subclass of
            // it, for this id.
            MaterialCardView layoutAdContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdContent == null) {
                break missingId;
            }

            id = R.id.layout_ad_title;
            LinearLayout layoutAdTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutAdTitle == null) {
                break missingId;
            }

            id = R.id.layout_cloud_ad;
            LinearLayout layoutCloudAd = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloudAd == null) {
                break missingId;
            }

            id = R.id.layout_cloud_info;
            ConstraintLayout layoutCloudInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutCloudInfo == null) {
                break missingId;
            }

            id = R.id.layout_control;
            ConstraintLayout layoutControl = ViewBindings.findChildViewById(rootView, id);
            if (layoutControl == null) {
                break missingId;
            }

            id = R.id.layout_no_permission;
            LinearLayout layoutNoPermission = ViewBindings.findChildViewById(rootView, id);
            if (layoutNoPermission == null) {
                break missingId;
            }

            id = R.id.layout_type;
            LinearLayout layoutType = ViewBindings.findChildViewById(rootView, id);
            if (layoutType == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            // The RecyclerView is only located here; no adapter or layout manager is attached by
            // the binding.
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.text_cloud_count;
            TextView textCloudCount = ViewBindings.findChildViewById(rootView, id);
            if (textCloudCount == null) {
                break missingId;
            }

            id = R.id.text_cloud_expire;
            TextView textCloudExpire = ViewBindings.findChildViewById(rootView, id);
            if (textCloudExpire == null) {
                break missingId;
            }

            id = R.id.text_cloud_message;
            TextView textCloudMessage = ViewBindings.findChildViewById(rootView, id);
            if (textCloudMessage == null) {
                break missingId;
            }

            id = R.id.text_cloud_type;
            TextView textCloudType = ViewBindings.findChildViewById(rootView, id);
            if (textCloudType == null) {
                break missingId;
            }

            id = R.id.text_message;
            TextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            id = R.id.view_cloud_info_line;
            // Typed as a plain View, so any widget class passes; only whether the id exists is
            // checked.
            View viewCloudInfoLine = ViewBindings.findChildViewById(rootView, id);
            if (viewCloudInfoLine == null) {
                break missingId;
            }

            // The root cast needs the layout's top element to be a ConstraintLayout. Arguments
            // must follow the constructor's parameter order exactly, because many share a type
            // (four MaterialButtons, five TextViews) and a swap would still compile.
            return new CloudServiceBinding((ConstraintLayout) rootView,
                    buttonCloud,
                    buttonCloudRenew,
                    buttonCloudUpgrade,
                    buttonGift,
                    buttonMore,
                    imageLocalPlayback,
                    layoutAdContent,
                    layoutAdTitle,
                    layoutCloudAd,
                    layoutCloudInfo,
                    layoutControl,
                    layoutNoPermission,
                    layoutType,
                    recyclerView,
                    textCloudCount,
                    textCloudExpire,
                    textCloudMessage,
                    textCloudType,
                    textMessage,
                    viewCloudInfoLine);
        }

        // getResourceName turns the int id into package:type/name, for example
        // "com.fenmedex.app:id/text_message".
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
