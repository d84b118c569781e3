package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenmedex.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * The cloud panel inside PortraitControlBinding (layout_cloud_panel): package name and expiry, today's record count, the latest cloud records and the buy / pay / playback entries.
 */
public final class PortraitCloudPanelBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final MaterialButton cloudBuyButton;
    public final ConstraintLayout cloudCardLayout;
    public final MaterialButton cloudEntryButton;
    public final RecyclerView cloudList;
    public final LinearLayout cloudNoPlanView;
    public final MaterialButton cloudPayButton;
    public final MaterialButton cloudPlaybackButton;
    public final MaterialButton cloudRecordButton;
    public final ImageButton cloudRefreshButton;
    public final ImageView imageUpgrade;
    public final TextView textExpireTime;
    public final TextView textPackageName;
    public final TextView textRemainDays;
    public final TextView textTodayCount;

    public PortraitCloudPanelBinding(ConstraintLayout rootView, MaterialButton cloudBuyButton, ConstraintLayout cloudCardLayout, MaterialButton cloudEntryButton, RecyclerView cloudList, LinearLayout cloudNoPlanView, MaterialButton cloudPayButton, MaterialButton cloudPlaybackButton, MaterialButton cloudRecordButton, ImageButton cloudRefreshButton, ImageView imageUpgrade, TextView textExpireTime, TextView textPackageName, TextView textRemainDays, TextView textTodayCount) {
        this.rootView = rootView;
        this.cloudBuyButton = cloudBuyButton;
        this.cloudCardLayout = cloudCardLayout;
        this.cloudEntryButton = cloudEntryButton;
        this.cloudList = cloudList;
        this.cloudNoPlanView = cloudNoPlanView;
        this.cloudPayButton = cloudPayButton;
        this.cloudPlaybackButton = cloudPlaybackButton;
        this.cloudRecordButton = cloudRecordButton;
        this.cloudRefreshButton = cloudRefreshButton;
        this.imageUpgrade = imageUpgrade;
        this.textExpireTime = textExpireTime;
        this.textPackageName = textPackageName;
        this.textRemainDays = textRemainDays;
        this.textTodayCount = textTodayCount;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static PortraitCloudPanelBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.cloud_buy_button;
            MaterialButton cloudBuyButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudBuyButton == null) {
                break missingId;
            }

            id = R.id.cloud_card_layout;
            ConstraintLayout cloudCardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cloudCardLayout == null) {
                break missingId;
            }

            id = R.id.cloud_entry_button;
            MaterialButton cloudEntryButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudEntryButton == null) {
                break missingId;
            }

            id = R.id.cloud_list;
            RecyclerView cloudList = ViewBindings.findChildViewById(rootView, id);
            if (cloudList == null) {
                break missingId;
            }

            id = R.id.cloud_no_plan_view;
            LinearLayout cloudNoPlanView = ViewBindings.findChildViewById(rootView, id);
            if (cloudNoPlanView == null) {
                break missingId;
            }

            id = R.id.cloud_pay_button;
            MaterialButton cloudPayButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudPayButton == null) {
                break missingId;
            }

            id = R.id.cloud_playback_button;
            MaterialButton cloudPlaybackButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudPlaybackButton == null) {
                break missingId;
            }

            id = R.id.cloud_record_button;
            MaterialButton cloudRecordButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudRecordButton == null) {
                break missingId;
            }

            id = R.id.cloud_refresh_button;
            ImageButton cloudRefreshButton = ViewBindings.findChildViewById(rootView, id);
            if (cloudRefreshButton == null) {
                break missingId;
            }

            id = R.id.image_upgrade;
            ImageView imageUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (imageUpgrade == null) {
                break missingId;
            }

            id = R.id.text_expire_time;
            TextView textExpireTime = ViewBindings.findChildViewById(rootView, id);
            if (textExpireTime == null) {
                break missingId;
            }

            id = R.id.text_package_name;
            TextView textPackageName = ViewBindings.findChildViewById(rootView, id);
            if (textPackageName == null) {
                break missingId;
            }

            id = R.id.text_remain_days;
            TextView textRemainDays = ViewBindings.findChildViewById(rootView, id);
            if (textRemainDays == null) {
                break missingId;
            }

            id = R.id.text_today_count;
            TextView textTodayCount = ViewBindings.findChildViewById(rootView, id);
            if (textTodayCount == null) {
                break missingId;
            }

            return new PortraitCloudPanelBinding((ConstraintLayout) rootView, cloudBuyButton, cloudCardLayout, cloudEntryButton, cloudList, cloudNoPlanView, cloudPayButton, cloudPlaybackButton, cloudRecordButton, cloudRefreshButton, imageUpgrade, textExpireTime, textPackageName, textRemainDays, textTodayCount);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
