/*
 * Keeps direct references to the views of the activity_message_detail_cs2 layout, whose root must
 * be a LinearLayout. inflate builds the tree and passes its root to bind, which resolves twenty
 * required ids in a fixed order and hands the views to the constructor. The first id not found
 * aborts binding with an exception naming it. Unlike the id-style constructor parameters, many
 * fields use a reordered name, so a field's name is not always the camel-case form of its id.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class MessageDetailCs2Binding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Many field names differ from their ids: calendarButton holds the view with id button_calendar,
   * while buttonDelete, imageCloudAd, layoutDate, recyclerView, refreshLayout and toolbar keep
   * their id-style names.
   */
  @NonNull
  public final MaterialButton calendarButton;

  /**
   * Holds the view with id button_cloud_ad_close but is declared ImageView, so only ImageView
   * members are reachable through it and the layout's element must be an ImageView.
   */
  @NonNull
  public final ImageView cloudAdCloseImage;

  @NonNull
  public final MaterialButton cloudServiceButton;

  @NonNull
  public final ImageButton buttonDelete;

  @NonNull
  public final MaterialButton downloadButton;

  @NonNull
  public final ImageButton lastButton;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final MaterialButton playbackButton;

  @NonNull
  public final ImageView adFreeImage;

  @NonNull
  public final ImageView bigImage;

  @NonNull
  public final ImageView imageCloudAd;

  @NonNull
  public final FrameLayout adLayout;

  /**
   * A CardView found under id layout_ad_parent; it and adLayout, the FrameLayout under layout_ad,
   * are separate views looked up independently.
   */
  @NonNull
  public final CardView adParentCard;

  @NonNull
  public final ConstraintLayout cloudAdLayout;

  @NonNull
  public final ConstraintLayout layoutDate;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as SmartRefreshLayout from the smartrefresh library; the view with id refresh_layout
   * must be that class or bind fails with ClassCastException.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Parameters carry id-style names and are assigned to the differently named fields in order; for
   * example buttonLast goes to lastButton and layoutAdParent to adParentCard. No null checks are
   * made.
   */
  public MessageDetailCs2Binding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonCalendar, @NonNull ImageView buttonCloudAdClose,
      @NonNull MaterialButton buttonCloudService, @NonNull ImageButton buttonDelete,
      @NonNull MaterialButton buttonDownload, @NonNull ImageButton buttonLast,
      @NonNull ImageButton buttonNext, @NonNull MaterialButton buttonPlayback,
      @NonNull ImageView imageAdFree, @NonNull ImageView imageBig, @NonNull ImageView imageCloudAd,
      @NonNull FrameLayout layoutAd, @NonNull CardView layoutAdParent,
      @NonNull ConstraintLayout layoutCloudAd, @NonNull ConstraintLayout layoutDate,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView textCount, @NonNull TextView textEmpty, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.calendarButton = buttonCalendar;
    this.cloudAdCloseImage = buttonCloudAdClose;
    this.cloudServiceButton = buttonCloudService;
    this.buttonDelete = buttonDelete;
    this.downloadButton = buttonDownload;
    this.lastButton = buttonLast;
    this.nextButton = buttonNext;
    this.playbackButton = buttonPlayback;
    this.adFreeImage = imageAdFree;
    this.bigImage = imageBig;
    this.imageCloudAd = imageCloudAd;
    this.adLayout = layoutAd;
    this.adParentCard = layoutAdParent;
    this.cloudAdLayout = layoutCloudAd;
    this.layoutDate = layoutDate;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.countText = textCount;
    this.emptyText = textEmpty;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same object bind received, narrowed to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's XML layout parameters are not resolved against any
   * container and nothing is attached.
   */
  @NonNull
  public static MessageDetailCs2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageDetailCs2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root comes back for bind; parent only shapes its
    // layout parameters, and attachToParent true requires a non-null parent since addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_message_detail_cs2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks twenty ids in declaration order, keeping the current one in id so the failure path
   * after the labeled block can name it; the return inside the block is the only exit on success.
   */
  @NonNull
  public static MessageDetailCs2Binding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one jumps to the error below.
    int id;
    missingId: {
      // Example: if button_calendar is absent, the very first check breaks with id equal to
      // R.id.button_calendar, and none of the other nineteen ids is looked up.
      id = R.id.button_calendar;
      MaterialButton buttonCalendar = ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendar == null) {
        break missingId;
      }

      id = R.id.button_cloud_ad_close;
      // The lookup type here is ImageView, matching the field's declared type; a view of another
      // class under this id fails with ClassCastException, not with the missing-id exception.
      ImageView buttonCloudAdClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudAdClose == null) {
        break missingId;
      }

      id = R.id.button_cloud_service;
      MaterialButton buttonCloudService = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloudService == null) {
        break missingId;
      }

      id = R.id.button_delete;
      ImageButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_download;
      MaterialButton buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.button_last;
      ImageButton buttonLast = ViewBindings.findChildViewById(rootView, id);
      if (buttonLast == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.button_playback;
      MaterialButton buttonPlayback = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlayback == null) {
        break missingId;
      }

      id = R.id.image_ad_free;
      ImageView imageAdFree = ViewBindings.findChildViewById(rootView, id);
      if (imageAdFree == null) {
        break missingId;
      }

      id = R.id.image_big;
      ImageView imageBig = ViewBindings.findChildViewById(rootView, id);
      if (imageBig == null) {
        break missingId;
      }

      id = R.id.image_cloud_ad;
      ImageView imageCloudAd = ViewBindings.findChildViewById(rootView, id);
      if (imageCloudAd == null) {
        break missingId;
      }

      id = R.id.layout_ad;
      FrameLayout layoutAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutAd == null) {
        break missingId;
      }

      id = R.id.layout_ad_parent;
      CardView layoutAdParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutAdParent == null) {
        break missingId;
      }

      id = R.id.layout_cloud_ad;
      ConstraintLayout layoutCloudAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudAd == null) {
        break missingId;
      }

      id = R.id.layout_date;
      ConstraintLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
        break missingId;
      }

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
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      id = R.id.text_empty;
      TextView textEmpty = ViewBindings.findChildViewById(rootView, id);
      if (textEmpty == null) {
        break missingId;
      }

      // Twentieth and last lookup; it runs only after the nineteen earlier ids have all resolved.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, so buttonCloudAdClose lands in cloudAdCloseImage
      // and textCount in countText; neighbouring arguments often share a type, so a swap still
      // compiles but fills the wrong field.
      return new MessageDetailCs2Binding((LinearLayout) rootView, buttonCalendar, buttonCloudAdClose,
          buttonCloudService, buttonDelete, buttonDownload, buttonLast, buttonNext, buttonPlayback,
          imageAdFree, imageBig, imageCloudAd, layoutAd, layoutAdParent, layoutCloudAd, layoutDate,
          recyclerView, refreshLayout, textCount, textEmpty, toolbar);
    }
    // Reached only by break; getResourceName gives the id's package:type/entry name, such as one
    // ending in id/button_calendar, so the thrown message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
