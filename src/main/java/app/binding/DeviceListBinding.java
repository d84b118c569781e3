/*
 * Binds the views of the fragment_device_list layout. inflate builds the tree, and bind finds
 * eleven required children by ID, two of which are included layouts that get their own nested
 * bindings. The constructor stores all of them in final fields. Only the three-argument inflate
 * exists here, so callers always state a parent, which may be null, and whether to attach. getRoot
 * returns the same ConstraintLayout root that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenmedex.app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class DeviceListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addButton;

  @NonNull
  public final ImageButton helpButton;

  @NonNull
  public final ImageButton kefuButton;

  @NonNull
  public final FrameLayout fakeStatusBar;

  @NonNull
  public final CardView adLayout;

  @NonNull
  public final FrameLayout serviceAdLayout;

  /**
   * Nested binding built from the included layout_traffic_recharge view; the views inside that
   * layout are reached through it.
   */
  @NonNull
  public final RechargeDialogBinding trafficRechargeBinding;

  /**
   * Nested binding built from the included layout_unpaid_order view, created in bind after the
   * traffic recharge binding.
   */
  @NonNull
  public final UnpaidOrderDialogBinding unpaidOrderBinding;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Arguments are stored as given, in field order, without checks of their own. bind is what
   * guarantees each one was found before this runs.
   */
  public DeviceListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton addButton,
      @NonNull ImageButton helpButton, @NonNull ImageButton kefuButton,
      @NonNull FrameLayout fakeStatusBar, @NonNull CardView adLayout,
      @NonNull FrameLayout serviceAdLayout,
      @NonNull RechargeDialogBinding trafficRechargeBinding,
      @NonNull UnpaidOrderDialogBinding unpaidOrderBinding, @NonNull RecyclerView recyclerView,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.helpButton = helpButton;
    this.kefuButton = kefuButton;
    this.fakeStatusBar = fakeStatusBar;
    this.adLayout = adLayout;
    this.serviceAdLayout = serviceAdLayout;
    this.trafficRechargeBinding = trafficRechargeBinding;
    this.unpaidOrderBinding = unpaidOrderBinding;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is used only to build layout params; attaching is done by addView, so
   * attachToParent true with a null parent fails there.
   */
  @NonNull
  public static DeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written, and the first absent view ends the search. For example, if
   * button_kefu and recycler_view are both missing, the message names button_kefu.
   */
  @NonNull
  public static DeviceListBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported by its resource name.
    int id;
    // id is overwritten before each lookup, so after a break it holds the failing ID, which the
    // code after the block turns into a resource name.
    missingId: {
      id = R.id.button_add;
      ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.button_help;
      ImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.button_kefu;
      ImageButton kefuButton = ViewBindings.findChildViewById(rootView, id);
      if (kefuButton == null) {
        break missingId;
      }

      id = R.id.fake_status_bar;
      FrameLayout fakeStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (fakeStatusBar == null) {
        break missingId;
      }

      id = R.id.layout_ad_temp;
      CardView adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.layout_service_ad;
      FrameLayout serviceAdLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceAdLayout == null) {
        break missingId;
      }

      id = R.id.layout_traffic_recharge;
      // The included layout is looked up as a plain View and becomes the root passed to
      // RechargeDialogBinding.bind. That call happens before layout_unpaid_order is searched.
      View layoutTrafficRecharge = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrafficRecharge == null) {
        break missingId;
      }
      RechargeDialogBinding trafficRechargeBinding = RechargeDialogBinding.bind(layoutTrafficRecharge);

      id = R.id.layout_unpaid_order;
      // Same handoff as above: the found View is the root given to UnpaidOrderDialogBinding.bind.
      View layoutUnpaidOrder = ViewBindings.findChildViewById(rootView, id);
      if (layoutUnpaidOrder == null) {
        break missingId;
      }
      UnpaidOrderDialogBinding unpaidOrderBinding = UnpaidOrderDialogBinding.bind(layoutUnpaidOrder);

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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the root of fragment_device_list to be a ConstraintLayout; any other
      // type throws ClassCastException.
      return new DeviceListBinding((ConstraintLayout) rootView, addButton, helpButton, kefuButton,
          fakeStatusBar, adLayout, serviceAdLayout, trafficRechargeBinding, unpaidOrderBinding,
          recyclerView, refreshLayout, toolbar);
    }
    // getResourceName returns a full name of the form package:id/button_add, so the exception
    // names the exact missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
