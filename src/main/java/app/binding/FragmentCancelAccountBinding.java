/*
 * Binds R.layout.fragment_cancel_account: a ConstraintLayout root, two buttons, six
 * single-character code views, an edit field, the layout that holds the codes, and two text views.
 * Only the three-argument inflate exists here, so callers must pass a parent and an attach flag.
 * inflate builds the layout and then calls bind, which checks 12 ids in a fixed order. bind either
 * returns every reference or throws a NullPointerException naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class FragmentCancelAccountBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final Button buttonOk;

    public final Button buttonRetry;

    /**
     * editCode1 through editCode6 are declared as TextView, not EditText, despite the "edit"
     * prefix; only editText is an EditText. Code that casts these to EditText will fail unless the
     * layout really uses that class.
     */
    public final TextView editCode1;

    public final TextView editCode2;

    public final TextView editCode3;

    public final TextView editCode4;

    public final TextView editCode5;

    public final TextView editCode6;

    public final EditText editText;

    public final ConstraintLayout layoutCode;

    public final TextView textPhone;

    public final TextView textTimer;

    /**
     * The six editCode parameters share one type and sit next to each other, so passing them out
     * of order compiles silently and maps digit positions to the wrong views; keep this order
     * identical to the call in bind.
     */
    public FragmentCancelAccountBinding(ConstraintLayout rootView,
            Button buttonOk, Button buttonRetry, TextView editCode1,
            TextView editCode2, TextView editCode3, TextView editCode4,
            TextView editCode5, TextView editCode6, EditText editText,
            ConstraintLayout layoutCode, TextView textPhone,
            TextView textTimer) {
        this.rootView = rootView;
        this.buttonOk = buttonOk;
        this.buttonRetry = buttonRetry;
        this.editCode1 = editCode1;
        this.editCode2 = editCode2;
        this.editCode3 = editCode3;
        this.editCode4 = editCode4;
        this.editCode5 = editCode5;
        this.editCode6 = editCode6;
        this.editText = editText;
        this.layoutCode = layoutCode;
        this.textPhone = textPhone;
        this.textTimer = textTimer;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The only inflate here: there is no one-argument overload, so a fragment caller supplies the
     * container and usually passes false for attachToParent.
     */
    public static FragmentCancelAccountBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_cancel_account, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly. The root is added before bind runs, so a missing-view failure leaves it
        // attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Makes 12 lookups: the two buttons, the six code views in digit order, then edit_text,
     * layout_code, text_phone and text_timer. The first null ends the scan, and views after it are
     * never looked up.
     */
    public static FragmentCancelAccountBinding bind(View rootView) {
        // id holds the last looked-up view id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.button_ok;
            Button buttonOk = ViewBindings.findChildViewById(rootView, id);
            if (buttonOk == null) {
                break missingId;
            }

            id = R.id.button_retry;
            Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
            if (buttonRetry == null) {
                break missingId;
            }

            // The six code views are checked one by one; if edit_code3 is absent, the scan stops
            // there and edit_code4 onward are never looked up.
            id = R.id.edit_code1;
            TextView editCode1 = ViewBindings.findChildViewById(rootView, id);
            if (editCode1 == null) {
                break missingId;
            }

            id = R.id.edit_code2;
            TextView editCode2 = ViewBindings.findChildViewById(rootView, id);
            if (editCode2 == null) {
                break missingId;
            }

            id = R.id.edit_code3;
            TextView editCode3 = ViewBindings.findChildViewById(rootView, id);
            if (editCode3 == null) {
                break missingId;
            }

            id = R.id.edit_code4;
            TextView editCode4 = ViewBindings.findChildViewById(rootView, id);
            if (editCode4 == null) {
                break missingId;
            }

            id = R.id.edit_code5;
            TextView editCode5 = ViewBindings.findChildViewById(rootView, id);
            if (editCode5 == null) {
                break missingId;
            }

            id = R.id.edit_code6;
            TextView editCode6 = ViewBindings.findChildViewById(rootView, id);
            if (editCode6 == null) {
                break missingId;
            }

            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.layout_code;
            ConstraintLayout layoutCode = ViewBindings.findChildViewById(rootView, id);
            if (layoutCode == null) {
                break missingId;
            }

            id = R.id.text_phone;
            TextView textPhone = ViewBindings.findChildViewById(rootView, id);
            if (textPhone == null) {
                break missingId;
            }

            id = R.id.text_timer;
            TextView textTimer = ViewBindings.findChildViewById(rootView, id);
            if (textTimer == null) {
                break missingId;
            }

            // Reached only after all 12 lookups succeed; rootView is cast to ConstraintLayout
            // here, so a root of another class fails with ClassCastException rather than the
            // named-id error.
            return new FragmentCancelAccountBinding((ConstraintLayout) rootView, buttonOk,
                    buttonRetry, editCode1, editCode2, editCode3, editCode4, editCode5, editCode6,
                    editText, layoutCode, textPhone, textTimer);
        }
        // id still holds the lookup that failed; for instance, a missing text_timer yields
        // "Missing required view with ID: <package>:id/text_timer".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
