/*
 * Holds typed references into the view_device_list_empty_view layout, whose add and load areas are
 * each a ConstraintLayout with their own controls. inflate creates the tree detached, adds it to a
 * parent on request, and passes the root to bind. bind looks up six children in a fixed order and
 * calls the constructor only if all are present. Otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class ViewDeviceListEmptyBinding implements ViewBinding {
	public final ConstraintLayout rootLayout;

	public final ImageButton addButton;

	public final ConstraintLayout addLayout;

	public final ImageView loadImage;

	public final ConstraintLayout loadLayout;

	public final TextView messageText;

	public final TextView text1;

	/**
	 * The parameter order is addButton, loadImage, addLayout, loadLayout, text1, messageText, not
	 * the field order. The two ConstraintLayouts and the two TextViews share types, so a swap
	 * would compile and wire the wrong view.
	 */
	public ViewDeviceListEmptyBinding(ConstraintLayout rootLayout, ImageButton addButton,
			ImageView loadImage, ConstraintLayout addLayout, ConstraintLayout loadLayout,
			TextView text1, TextView messageText) {
		this.rootLayout = rootLayout;
		this.addButton = addButton;
		this.loadImage = loadImage;
		this.addLayout = addLayout;
		this.loadLayout = loadLayout;
		this.text1 = text1;
		this.messageText = messageText;
	}

	@Override
	public ConstraintLayout getRoot() {
		return this.rootLayout;
	}

	public static ViewDeviceListEmptyBinding inflate(LayoutInflater inflater) {
		// No parent is given, so the root stays detached and gets no layout params from the XML.
		return inflate(inflater, null, false);
	}

	public static ViewDeviceListEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		// false keeps the layout's root as the result for bind; parent must be non-null if
		// attachToParent is true.
		View root = inflater.inflate(R.layout.view_device_list_empty_view, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static ViewDeviceListEmptyBinding bind(View rootView) {
		// Each missing view breaks out with its id for the error message.
		int id;
		// id always holds the id last tried, so the message after the block reports the first view
		// that was not found.
		missingId: {
			id = R.id.button_add;
			ImageButton addButton = ViewBindings.findChildViewById(rootView, id);
			if (addButton == null) {
				break missingId;
			}

			id = R.id.image_load;
			ImageView loadImage = ViewBindings.findChildViewById(rootView, id);
			if (loadImage == null) {
				break missingId;
			}

			id = R.id.layout_add;
			ConstraintLayout addLayout = ViewBindings.findChildViewById(rootView, id);
			if (addLayout == null) {
				break missingId;
			}

			id = R.id.layout_load;
			ConstraintLayout loadLayout = ViewBindings.findChildViewById(rootView, id);
			if (loadLayout == null) {
				break missingId;
			}

			id = R.id.text1;
			TextView text1 = ViewBindings.findChildViewById(rootView, id);
			if (text1 == null) {
				break missingId;
			}

			id = R.id.text_message;
			TextView messageText = ViewBindings.findChildViewById(rootView, id);
			if (messageText == null) {
				break missingId;
			}

			// The root must be a ConstraintLayout, or this cast fails.
			return new ViewDeviceListEmptyBinding((ConstraintLayout) rootView, addButton,
			loadImage, addLayout, loadLayout, text1, messageText);
		}
		// getResourceName yields the full package:type/entry name, for example ending in
		// ":id/text1" when that view is missing.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
