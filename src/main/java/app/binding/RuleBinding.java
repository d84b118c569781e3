package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fenmedex.app.R;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the cloud playback record panel (day switch, event type filter, record list, package buttons), included as layout_rule.
 */
public final class RuleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final ImageButton buttonPreviousDay;

  @NonNull
  public final ImageButton buttonNextDay;

  @NonNull
  public final LinearLayout layoutFilter;

  @NonNull
  public final MaterialButton buttonFilterAll;

  @NonNull
  public final MaterialButton buttonFilterMoved;

  @NonNull
  public final MaterialButton buttonFilterPerson;

  @NonNull
  public final TextView textRecordCount;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout layoutNotOpened;

  @NonNull
  public final MaterialButton buttonPurchase;

  @NonNull
  public final MaterialButton buttonPurchaseMore;

  @NonNull
  public final MaterialButton buttonRenew;

  @NonNull
  public final MaterialButton buttonLocalPlayback;

  @NonNull
  public final MaterialButton buttonLocalRecord;

  private RuleBinding(@NonNull LinearLayout rootView, @NonNull TextView textDate, @NonNull ImageButton buttonPreviousDay, @NonNull ImageButton buttonNextDay, @NonNull LinearLayout layoutFilter, @NonNull MaterialButton buttonFilterAll, @NonNull MaterialButton buttonFilterMoved, @NonNull MaterialButton buttonFilterPerson, @NonNull TextView textRecordCount, @NonNull RecyclerView recyclerView, @NonNull LinearLayout layoutNotOpened, @NonNull MaterialButton buttonPurchase, @NonNull MaterialButton buttonPurchaseMore, @NonNull MaterialButton buttonRenew, @NonNull MaterialButton buttonLocalPlayback, @NonNull MaterialButton buttonLocalRecord) {
    this.rootView = rootView;
    this.textDate = textDate;
    this.buttonPreviousDay = buttonPreviousDay;
    this.buttonNextDay = buttonNextDay;
    this.layoutFilter = layoutFilter;
    this.buttonFilterAll = buttonFilterAll;
    this.buttonFilterMoved = buttonFilterMoved;
    this.buttonFilterPerson = buttonFilterPerson;
    this.textRecordCount = textRecordCount;
    this.recyclerView = recyclerView;
    this.layoutNotOpened = layoutNotOpened;
    this.buttonPurchase = buttonPurchase;
    this.buttonPurchaseMore = buttonPurchaseMore;
    this.buttonRenew = buttonRenew;
    this.buttonLocalPlayback = buttonLocalPlayback;
    this.buttonLocalRecord = buttonLocalRecord;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** Binds the root of an included view_camera_cloud_playback_list; the first missing id throws NullPointerException naming it. */
  @NonNull
  public static RuleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.text_date;
      TextView textDate = ViewBindings.findChildViewById(rootView, id);
      if (textDate == null) {
        break missingId;
      }

      id = R.id.button_last;
      ImageButton buttonPreviousDay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPreviousDay == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton buttonNextDay = ViewBindings.findChildViewById(rootView, id);
      if (buttonNextDay == null) {
        break missingId;
      }

      id = R.id.layout_type;
      LinearLayout layoutFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFilter == null) {
        break missingId;
      }

      id = R.id.button_all;
      MaterialButton buttonFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterAll == null) {
        break missingId;
      }

      id = R.id.button_moved;
      MaterialButton buttonFilterMoved = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterMoved == null) {
        break missingId;
      }

      id = R.id.button_person;
      MaterialButton buttonFilterPerson = ViewBindings.findChildViewById(rootView, id);
      if (buttonFilterPerson == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textRecordCount = ViewBindings.findChildViewById(rootView, id);
      if (textRecordCount == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.layout_not_opened;
      LinearLayout layoutNotOpened = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotOpened == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      MaterialButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.button_purchase_more;
      MaterialButton buttonPurchaseMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchaseMore == null) {
        break missingId;
      }

      id = R.id.button_cloud_renew;
      MaterialButton buttonRenew = ViewBindings.findChildViewById(rootView, id);
      if (buttonRenew == null) {
        break missingId;
      }

      id = R.id.button_local_playback;
      MaterialButton buttonLocalPlayback = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocalPlayback == null) {
        break missingId;
      }

      id = R.id.button_local_record;
      MaterialButton buttonLocalRecord = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocalRecord == null) {
        break missingId;
      }

      return new RuleBinding((LinearLayout) rootView, textDate, buttonPreviousDay, buttonNextDay, layoutFilter, buttonFilterAll, buttonFilterMoved, buttonFilterPerson, textRecordCount, recyclerView, layoutNotOpened, buttonPurchase, buttonPurchaseMore, buttonRenew, buttonLocalPlayback, buttonLocalRecord);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
