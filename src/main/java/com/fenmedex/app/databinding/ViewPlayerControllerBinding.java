/*
 * Holds a LinearLayout root and two image buttons as public mutable fields, with no inflate or
 * bind method; getRoot returns rootView as assigned, or null before assignment.
 */
package com.fenmedex.app.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewPlayerControllerBinding implements ViewBinding {
  public LinearLayout rootView;

  public ImageButton imageButtonFirst;

  public ImageButton imageButtonSecond;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
