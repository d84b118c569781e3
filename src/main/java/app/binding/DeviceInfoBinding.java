/*
 * Binds the activity_device_info layout, a LinearLayout root holding a toolbar and rows of device
 * details with copy buttons, to typed final fields. The inflate overloads build the view tree and
 * pass it to bind. bind resolves 20 required ids in a fixed nested order and calls the constructor
 * only when all are found. The first id that is not found ends the walk with a
 * NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;

public final class DeviceInfoBinding implements ViewBinding {
    /**
     * Both the field and getRoot expose the root as a LinearLayout, narrowed in bind by casting
     * the view it receives.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageButton buttonCcidCopy;

    @NonNull
    public final ImageButton buttonCopy;

    @NonNull
    public final ImageButton buttonSnCopy;

    @NonNull
    public final MaterialButton buttonUpgrade;

    @NonNull
    public final ConstraintLayout layoutBattery;

    @NonNull
    public final ConstraintLayout layoutIccid;

    @NonNull
    public final ConstraintLayout layoutName;

    @NonNull
    public final ConstraintLayout layoutRssi;

    @NonNull
    public final ConstraintLayout layoutSn;

    /**
     * Unlike the other layout rows, which are ConstraintLayout, layout_version is typed
     * LinearLayout, so its view in the XML must be a LinearLayout or subclass.
     */
    @NonNull
    public final LinearLayout layoutVersion;

    @NonNull
    public final TextView textBattery;

    @NonNull
    public final TextView textCcid;

    @NonNull
    public final TextView textId;

    @NonNull
    public final TextView textName;

    @NonNull
    public final TextView textRssi;

    @NonNull
    public final TextView textRssiHead;

    @NonNull
    public final TextView textRssiTitle;

    @NonNull
    public final TextView textSn;

    @NonNull
    public final TextView textVersion;

    /**
     * The toolbar is a MaterialToolbar, so a plain Toolbar under this id would fail the cast in
     * bind.
     */
    @NonNull
    public final MaterialToolbar toolbar;

    public DeviceInfoBinding(@NonNull LinearLayout root, @NonNull ImageButton buttonCcidCopy, @NonNull ImageButton buttonCopy, @NonNull ImageButton buttonSnCopy, @NonNull MaterialButton buttonUpgrade, @NonNull ConstraintLayout layoutBattery, @NonNull ConstraintLayout layoutIccid, @NonNull ConstraintLayout layoutName, @NonNull ConstraintLayout layoutRssi, @NonNull ConstraintLayout layoutSn, @NonNull LinearLayout layoutVersion, @NonNull TextView textBattery, @NonNull TextView textCcid, @NonNull TextView textId, @NonNull TextView textName, @NonNull TextView textRssi, @NonNull TextView textRssiHead, @NonNull TextView textRssiTitle, @NonNull TextView textSn, @NonNull TextView textVersion, @NonNull MaterialToolbar toolbar) {
        this.root = root;
        this.buttonCcidCopy = buttonCcidCopy;
        this.buttonCopy = buttonCopy;
        this.buttonSnCopy = buttonSnCopy;
        this.buttonUpgrade = buttonUpgrade;
        this.layoutBattery = layoutBattery;
        this.layoutIccid = layoutIccid;
        this.layoutName = layoutName;
        this.layoutRssi = layoutRssi;
        this.layoutSn = layoutSn;
        this.layoutVersion = layoutVersion;
        this.textBattery = textBattery;
        this.textCcid = textCcid;
        this.textId = textId;
        this.textName = textName;
        this.textRssi = textRssi;
        this.textRssiHead = textRssiHead;
        this.textRssiTitle = textRssiTitle;
        this.textSn = textSn;
        this.textVersion = textVersion;
        this.toolbar = toolbar;
    }

    /**
     * Each lookup searches rootView's descendants for one id, and each next step runs only inside
     * the previous non-null check.
     */
    @NonNull
    public static DeviceInfoBinding bind(@NonNull View rootView) {
        // id is kept in a variable that each step overwrites so the failure path can report the
        // last id tried. For example, if the three copy buttons resolve but button_upgrade does
        // not, the message names button_upgrade.
        int id = R.id.button_ccid_copy;
        // The generic lookup is cast to the declared local type on assignment, so a view of the
        // wrong class under this id throws ClassCastException instead of yielding null.
        ImageButton buttonCcidCopy = ViewBindings.findChildViewById(rootView, id);
        if (buttonCcidCopy != null) {
            id = R.id.button_copy;
            ImageButton buttonCopy = ViewBindings.findChildViewById(rootView, id);
            if (buttonCopy != null) {
                id = R.id.button_sn_copy;
                ImageButton buttonSnCopy = ViewBindings.findChildViewById(rootView, id);
                if (buttonSnCopy != null) {
                    id = R.id.button_upgrade;
                    MaterialButton buttonUpgrade = ViewBindings.findChildViewById(rootView, id);
                    if (buttonUpgrade != null) {
                        id = R.id.layout_battery;
                        ConstraintLayout layoutBattery = ViewBindings.findChildViewById(rootView, id);
                        if (layoutBattery != null) {
                            id = R.id.layout_iccid;
                            ConstraintLayout layoutIccid = ViewBindings.findChildViewById(rootView, id);
                            if (layoutIccid != null) {
                                id = R.id.layout_name;
                                ConstraintLayout layoutName = ViewBindings.findChildViewById(rootView, id);
                                if (layoutName != null) {
                                    id = R.id.layout_rssi;
                                    ConstraintLayout layoutRssi = ViewBindings.findChildViewById(rootView, id);
                                    if (layoutRssi != null) {
                                        id = R.id.layout_sn;
                                        ConstraintLayout layoutSn = ViewBindings.findChildViewById(rootView, id);
                                        if (layoutSn != null) {
                                            // When several ids are absent, only the earliest in
                                            // this order is reported, since the walk stops at the
                                            // first null.
                                            id = R.id.layout_version;
                                            LinearLayout layoutVersion = ViewBindings.findChildViewById(rootView, id);
                                            if (layoutVersion != null) {
                                                id = R.id.text_battery;
                                                TextView textBattery = ViewBindings.findChildViewById(rootView, id);
                                                if (textBattery != null) {
                                                    id = R.id.text_ccid;
                                                    TextView textCcid = ViewBindings.findChildViewById(rootView, id);
                                                    if (textCcid != null) {
                                                        id = R.id.text_id;
                                                        TextView textId = ViewBindings.findChildViewById(rootView, id);
                                                        if (textId != null) {
                                                            id = R.id.text_name;
                                                            TextView textName = ViewBindings.findChildViewById(rootView, id);
                                                            if (textName != null) {
                                                                id = R.id.text_rssi;
                                                                TextView textRssi = ViewBindings.findChildViewById(rootView, id);
                                                                if (textRssi != null) {
                                                                    id = R.id.text_rssi_head;
                                                                    TextView textRssiHead = ViewBindings.findChildViewById(rootView, id);
                                                                    if (textRssiHead != null) {
                                                                        id = R.id.text_rssi_title;
                                                                        TextView textRssiTitle = ViewBindings.findChildViewById(rootView, id);
                                                                        if (textRssiTitle != null) {
                                                                            id = R.id.text_sn;
                                                                            TextView textSn = ViewBindings.findChildViewById(rootView, id);
                                                                            if (textSn != null) {
                                                                                id = R.id.text_version;
                                                                                TextView textVersion = ViewBindings.findChildViewById(rootView, id);
                                                                                if (textVersion != null) {
                                                                                    // The toolbar is looked up last; reaching the
                                                                                    // constructor below means all 20 ids resolved.
                                                                                    id = R.id.toolbar;
                                                                                    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (toolbar != null) {
                                                                                        // Arguments are matched by position, and many share
                                                                                        // types such as TextView. Reordering them would
                                                                                        // compile but misassign fields, so this list must
                                                                                        // follow the constructor's parameter order. The
                                                                                        // LinearLayout cast throws ClassCastException for
                                                                                        // any other root type.
                                                                                        return new DeviceInfoBinding((LinearLayout) rootView, buttonCcidCopy, buttonCopy, buttonSnCopy, buttonUpgrade, layoutBattery, layoutIccid, layoutName, layoutRssi, layoutSn, layoutVersion, textBattery, textCcid, textId, textName, textRssi, textRssiHead, textRssiTitle, textSn, textVersion, toolbar);
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric id into a readable package:id/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no layout params from a container and is returned
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the inflater returns the layout's own root rather
        // than the parent, which is what bind expects to receive.
        View root = inflater.inflate(R.layout.activity_device_info, parent, false);
        // Manual attachment needs a non-null parent whenever attachToParent is true; otherwise
        // parent.addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The return type is narrowed to LinearLayout, a covariant override of ViewBinding.getRoot.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
