/*
 * Holds typed references to every required view of the smart fragment layout: toolbar, date
 * navigation buttons, device buttons, count text, a refresh layout and a list. inflate builds the
 * tree from R.layout.fragment_smart and hands the root to bind. bind looks up fourteen children by
 * id in a fixed order and constructs the binding only if all are present; otherwise it throws,
 * naming the first missing id. Every field is final and set once in the constructor, so a binding
 * never changes which views it points to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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

public final class SmartFragmentBinding implements ViewBinding {
  /**
   * This is the inflated root, also returned by getRoot; bind fills it by casting the view it
   * receives to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCalendar;

  @NonNull
  public final ImageButton buttonDelete;

  @NonNull
  public final MaterialButton buttonDevice;

  @NonNull
  public final MaterialButton buttonDeviceName;

  @NonNull
  public final ImageButton buttonDownload;

  @NonNull
  public final ImageButton buttonLast;

  @NonNull
  public final ImageButton buttonNext;

  @NonNull
  public final FrameLayout fakeStatusBar;

  @NonNull
  public final ConstraintLayout layoutDate;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView textCount;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Takes views already resolved by bind and does no checks of its own. Callers building it
   * directly must pass the matching children in this parameter order.
   */
  public SmartFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonCalendar,
      @NonNull ImageButton buttonDelete, @NonNull MaterialButton buttonDevice,
      @NonNull MaterialButton buttonDeviceName, @NonNull ImageButton buttonDownload,
      @NonNull ImageButton buttonLast, @NonNull ImageButton buttonNext,
      @NonNull FrameLayout fakeStatusBar, @NonNull ConstraintLayout layoutDate,
      @NonNull ConstraintLayout layoutTop, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull TextView textCount,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.buttonCalendar = buttonCalendar;
    this.buttonDelete = buttonDelete;
    this.buttonDevice = buttonDevice;
    this.buttonDeviceName = buttonDeviceName;
    this.buttonDownload = buttonDownload;
    this.buttonLast = buttonLast;
    this.buttonNext = buttonNext;
    this.fakeStatusBar = fakeStatusBar;
    this.layoutDate = layoutDate;
    this.layoutTop = layoutTop;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.textCount = textCount;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no single-argument overload here, so a caller must pass parent and attachToParent.
   */
  @NonNull
  public static SmartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it returns the inflated root instead of the parent, and
    // addView below does the attaching. attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.fragment_smart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Checks run in declaration order. If, say, both button_calendar and toolbar are absent, the
      // exception names button_calendar and the later lookups never run.
      id = R.id.button_calendar;
      MaterialButton buttonCalendar = ViewBindings.findChildViewById(rootView, id);
      if (buttonCalendar == null) {
        break missingId;
      }

      id = R.id.button_delete;
      ImageButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_device;
      MaterialButton buttonDevice = ViewBindings.findChildViewById(rootView, id);
      if (buttonDevice == null) {
        break missingId;
      }

      id = R.id.button_device_name;
      MaterialButton buttonDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeviceName == null) {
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

      id = R.id.button_next;
      ImageButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      FrameLayout fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.layout_date;
      ConstraintLayout layoutDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutDate == null) {
        break missingId;
      }

      id = R.id.layout_top;
      ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Lookups search the whole subtree below the root, so a view nested at any depth is found
      // directly here. The binding records no parent-child relations between these views.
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only after all fourteen lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException rather than the missing-view message.
      return new SmartFragmentBinding((ConstraintLayout) rootView, buttonCalendar, buttonDelete,
          buttonDevice, buttonDeviceName, buttonDownload, buttonLast, buttonNext, fakeStatusBar,
          layoutDate, layoutTop, recyclerView, refreshLayout, textCount, toolbar);
    }
    // This is reached only through a break, when id holds the last id assigned, which is the one
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
