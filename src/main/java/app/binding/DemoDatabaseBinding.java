/*
 * Binds the fragment_demo_database layout: a LinearLayout root holding five Buttons and a
 * ListView. The entry points are the three-argument inflate, which needs a parent and an attach
 * flag, and bind, which resolves each child by ID and returns the holder. There is no one-argument
 * inflate overload in this class. A missing child ID stops binding with a NullPointerException
 * that names the ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DemoDatabaseBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonInsert;

  @NonNull
  public final Button buttonQuery;

  @NonNull
  public final Button buttonUpdate;

  @NonNull
  public final ListView listView;

  public DemoDatabaseBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClear,
      @NonNull Button buttonDelete, @NonNull Button buttonInsert, @NonNull Button buttonQuery,
      @NonNull Button buttonUpdate, @NonNull ListView listView) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.buttonDelete = buttonDelete;
    this.buttonInsert = buttonInsert;
    this.buttonQuery = buttonQuery;
    this.buttonUpdate = buttonUpdate;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DemoDatabaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build the root's LayoutParams from
    // the parent's type. The actual attach is left to the addView below. A true flag with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_demo_database, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DemoDatabaseBinding bind(@NonNull View rootView) {
    int id;
    // The six lookups run in field order. The first null breaks out of the block with id set to
    // that view's ID, so later IDs are never checked.
    missingId: {
      id = R.id.button_clear;
      Button buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.button_delete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.button_insert;
      Button buttonInsert = ViewBindings.findChildViewById(rootView, id);
      if (buttonInsert == null) {
        break missingId;
      }

      id = R.id.button_query;
      Button buttonQuery = ViewBindings.findChildViewById(rootView, id);
      if (buttonQuery == null) {
        break missingId;
      }

      id = R.id.button_update;
      Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdate == null) {
        break missingId;
      }

      id = R.id.list_view;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once every child is found. A root of a different
      // type throws ClassCastException.
      return new DemoDatabaseBinding((LinearLayout) rootView, buttonClear, buttonDelete,
          buttonInsert, buttonQuery, buttonUpdate, listView);
    }
    // Reached only through a break. getResourceName expands id into its package:type/entry name so
    // the message identifies the XML ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
