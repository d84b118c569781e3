/*
 * Wraps an inflated activity layout in one object that holds a typed, final reference to each
 * child view it needs: a toolbar, a done button, a scan animation, and several image, line, text
 * and section views. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or pass an existing root straight to bind. bind looks up each required
 * id in a fixed order. It builds the object only when every view is present; otherwise it throws,
 * naming the first id it could not find. All fields are set once in the constructor, so the object
 * reflects the view tree as bind found it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

/**
 * Holds the root LinearLayout plus 22 child views. getRoot returns the root so the object can be
 * used wherever a ViewBinding is expected.
 */
public final class ActivityDeviceBluetoothAddBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the root it receives to LinearLayout, so a root of any
   * other type fails there with ClassCastException.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDone;

  @NonNull
  public final ImageView image;

  /**
   * The four ring images, three line views, four text views, three message views and four
   * ConstraintLayout sections each map to their own id in the layout, and bind checks them in that
   * order.
   */
  @NonNull
  public final ImageView imageRing1;

  @NonNull
  public final ImageView imageRing2;

  @NonNull
  public final ImageView imageRing3;

  @NonNull
  public final ImageView imageRing4;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  /**
   * Because the field is typed as LottieAnimationView, the view under R.id.scan_animation must be
   * of that class. The generic result of findChildViewById is cast on assignment in bind, so a
   * mismatch fails there with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView scanAnimation;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView textMsg1;

  @NonNull
  public final TextView textMsg2;

  @NonNull
  public final TextView textMsg3;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ConstraintLayout view1;

  @NonNull
  public final ConstraintLayout view2;

  @NonNull
  public final ConstraintLayout view3;

  @NonNull
  public final ConstraintLayout view4;

  /**
   * Stores the given views without checking them; it is bind that guarantees every argument was
   * actually found in the tree.
   */
  public ActivityDeviceBluetoothAddBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonDone, @NonNull ImageView image,
      @NonNull ImageView imageRing1, @NonNull ImageView imageRing2, @NonNull ImageView imageRing3,
      @NonNull ImageView imageRing4, @NonNull View line1, @NonNull View line2, @NonNull View line3,
      @NonNull LottieAnimationView scanAnimation, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView text3, @NonNull TextView text4, @NonNull TextView textMsg1,
      @NonNull TextView textMsg2, @NonNull TextView textMsg3, @NonNull MaterialToolbar toolbar,
      @NonNull ConstraintLayout view1, @NonNull ConstraintLayout view2,
      @NonNull ConstraintLayout view3, @NonNull ConstraintLayout view4) {
    this.rootView = rootView;
    this.buttonDone = buttonDone;
    this.image = image;
    this.imageRing1 = imageRing1;
    this.imageRing2 = imageRing2;
    this.imageRing3 = imageRing3;
    this.imageRing4 = imageRing4;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.scanAnimation = scanAnimation;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.textMsg1 = textMsg1;
    this.textMsg2 = textMsg2;
    this.textMsg3 = textMsg3;
    this.toolbar = toolbar;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attaching, so the root receives no LayoutParams derived
   * from a parent.
   */
  @NonNull
  public static ActivityDeviceBluetoothAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceBluetoothAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, even when attaching is requested. The parent only supplies the
    // root's LayoutParams, and attaching is done by hand below so that bind receives the inflated
    // root rather than the parent the inflater would otherwise return.
    View root = inflater.inflate(R.layout.activity_device_blurtooth_add, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and in that case the caller must supply a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceBluetoothAddBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // Labeled block: each failed lookup breaks out of it to the throw below and skips the return.
    // The return is therefore reached only when all 22 views were found.
    missingId: {
      // id is reassigned before every lookup so that, after a break, it still holds the id that
      // failed. Lookups run top to bottom: if both text1 and toolbar were absent, only text1 would
      // be reported, and toolbar would never be looked up.
      id = R.id.buttonDone;
      MaterialButton buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_ring1;
      ImageView imageRing1 = ViewBindings.findChildViewById(rootView, id);
      if (imageRing1 == null) {
        break missingId;
      }

      id = R.id.image_ring2;
      ImageView imageRing2 = ViewBindings.findChildViewById(rootView, id);
      if (imageRing2 == null) {
        break missingId;
      }

      id = R.id.image_ring3;
      ImageView imageRing3 = ViewBindings.findChildViewById(rootView, id);
      if (imageRing3 == null) {
        break missingId;
      }

      id = R.id.image_ring4;
      ImageView imageRing4 = ViewBindings.findChildViewById(rootView, id);
      if (imageRing4 == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.scan_animation;
      LottieAnimationView scanAnimation = ViewBindings.findChildViewById(rootView, id);
      if (scanAnimation == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewBindings.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.text_msg_1;
      TextView textMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (textMsg1 == null) {
        break missingId;
      }

      id = R.id.text_msg_2;
      TextView textMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (textMsg2 == null) {
        break missingId;
      }

      id = R.id.text_msg_3;
      TextView textMsg3 = ViewBindings.findChildViewById(rootView, id);
      if (textMsg3 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view1;
      ConstraintLayout view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = R.id.view2;
      ConstraintLayout view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      ConstraintLayout view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view4;
      ConstraintLayout view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      // The root cast runs only after every lookup has succeeded, so a missing child is reported
      // before a wrong root type is.
      return new ActivityDeviceBluetoothAddBinding((LinearLayout) rootView, buttonDone, image,
          imageRing1, imageRing2, imageRing3, imageRing4, line1, line2, line3, scanAnimation, text1,
          text2, text3, text4, textMsg1, textMsg2, textMsg3, toolbar, view1, view2, view3, view4);
    }
    // getResourceName turns the integer id into its full resource name, so the message names the
    // view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here with a message surfaces a layout mismatch at bind time, instead of as a null
    // field when the view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
