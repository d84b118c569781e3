/*
 * Gives typed access to the three buttons of the view_account_menu layout under its LinearLayout
 * root. inflate builds the tree detached, adds it to a parent on request, and passes the root to
 * bind. bind finds the buttons in a fixed order and builds the holder only when all three exist,
 * throwing a NullPointerException that names the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class ViewAccountMenuBinding implements ViewBinding {

	public final LinearLayout rootLayout;

	public final MaterialButton cancelButton;

	public final MaterialButton replaceButton;

	public final MaterialButton unbindButton;

	/**
	 * All three button arguments share a type, so the order cancel, replace, unbind must match
	 * bind's call; a swap would compile silently.
	 */
	public ViewAccountMenuBinding(LinearLayout rootLayout, MaterialButton cancelButton,
			MaterialButton replaceButton, MaterialButton unbindButton) {
		this.rootLayout = rootLayout;
		this.cancelButton = cancelButton;
		this.replaceButton = replaceButton;
		this.unbindButton = unbindButton;
	}

	@Override
	public LinearLayout getRoot() {
		return this.rootLayout;
	}

	public static ViewAccountMenuBinding inflate(LayoutInflater inflater) {
		// No parent is given, so the root stays detached and gets no layout params from the XML.
		return inflate(inflater, null, false);
	}

	public static ViewAccountMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// false keeps the layout's root as the result; attachToParent with a null parent fails in
		// addView.
		View root = inflater.inflate(R.layout.view_account_menu, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ViewAccountMenuBinding bind(View rootView) {
		// Each missing view breaks out with its id for the error message.
		int id;
		// Lookups stop at the first absent view. If only button_unbind is missing, the first two
		// are found and the message names button_unbind.
		missingId: {
			id = R.id.button_cancel;
			MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
			if (cancelButton == null) {
				break missingId;
			}

			id = R.id.button_replace;
			MaterialButton replaceButton = ViewBindings.findChildViewById(rootView, id);
			if (replaceButton == null) {
				break missingId;
			}

			id = R.id.button_unbind;
			MaterialButton unbindButton = ViewBindings.findChildViewById(rootView, id);
			if (unbindButton == null) {
				break missingId;
			}

			// The root must be a LinearLayout, or this cast fails.
			return new ViewAccountMenuBinding((LinearLayout) rootView, cancelButton,
					replaceButton, unbindButton);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
