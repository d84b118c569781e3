/*
 * Binds the home fragment layout, a LinearLayout root with an EditText and two TextViews, into
 * public final fields. The only inflate variant takes the parent and the attach flag, inflates
 * detached, adds the root to parent when asked, and returns bind's result. bind finds edit_text,
 * text1 and text2 in that order and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class HomeFragmentBinding implements ViewBinding {

    public final LinearLayout root;

    public final EditText editText;

    public final TextView text1;

    public final TextView text2;

    public HomeFragmentBinding(LinearLayout root,
                               EditText editText,
                               TextView text1,
                               TextView text2) {
        this.root = root;
        this.editText = editText;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static HomeFragmentBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, because addView is called on it
        // otherwise. Inflating with false keeps the returned view the layout root that bind needs.
        View root = inflater.inflate(R.layout.fragment_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HomeFragmentBinding bind(View rootView) {
        int id;
        missingId:
        {
            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText != null) {
                id = R.id.text1;
                TextView text1 = ViewBindings.findChildViewById(rootView, id);
                if (text1 != null) {
                    id = R.id.text2;
                    TextView text2 = ViewBindings.findChildViewById(rootView, id);
                    if (text2 != null) {
                        // Only reached when all three lookups succeeded. rootView must be a
                        // LinearLayout here or the cast throws ClassCastException.
                        return new HomeFragmentBinding((LinearLayout) rootView, editText, text1, text2);
                    }
                }
            }
        }
        // The first absent view stops the chain. For example, a missing text1 leaves id at
        // R.id.text1, so text2 is never searched and the message names text1.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
