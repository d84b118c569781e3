/*
 * Gives typed access to the fragment_demo_media_store layout: a LinearLayout root holding a Button
 * and a ListView. inflate builds the tree detached, optionally adds it to a parent, and bind
 * resolves both children, throwing a NullPointerException that names the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class FragmentDemoMediaStoreBinding implements ViewBinding {

	public final LinearLayout rootLayout;

	public final Button insertButton;

	public final ListView listView;

	public FragmentDemoMediaStoreBinding(LinearLayout rootLayout, Button insertButton,
			ListView listView) {
		this.rootLayout = rootLayout;
		this.insertButton = insertButton;
		this.listView = listView;
	}

	@Override
	public LinearLayout getRoot() {
		return this.rootLayout;
	}

	public static FragmentDemoMediaStoreBinding inflate(LayoutInflater inflater,
			ViewGroup parent, boolean attachToParent) {
		// false keeps the returned view the layout's root rather than the parent; parent must be
		// non-null if attachToParent is true.
		View root = inflater.inflate(R.layout.fragment_demo_media_store, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static FragmentDemoMediaStoreBinding bind(View rootView) {
		// Each missing view breaks out with its id for the error message.
		int id;
		// button_insert is checked first, so when both views are absent the message names
		// button_insert.
		missingId: {
			id = R.id.button_insert;
			Button insertButton = ViewBindings.findChildViewById(rootView, id);
			if (insertButton == null) {
				break missingId;
			}

			id = R.id.list_view;
			ListView listView = ViewBindings.findChildViewById(rootView, id);
			if (listView == null) {
				break missingId;
			}

			// The root must be a LinearLayout, or this cast fails.
			return new FragmentDemoMediaStoreBinding((LinearLayout) rootView, insertButton,
					listView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
