/*
 * Gives typed access to the activity_user_device_permission layout. Its LinearLayout root holds a
 * toolbar, an avatar image, account and user id texts, edit and delete MaterialButtons, a save
 * Button, and eight SwitchMaterial toggles. inflate creates the views and passes the root to bind,
 * which resolves the fifteen children in field declaration order. It then either returns a binding
 * or throws a NullPointerException naming the first absent id. Callers read and change the toggles
 * and texts through the public fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmedex.app.R;

public final class UserDevicePermissionBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonDelete;

    @NonNull
    public final MaterialButton buttonEdit;

    /**
     * A plain Button, unlike the two MaterialButton fields; the lookup for button_save is typed to
     * match.
     */
    @NonNull
    public final Button buttonSave;

    @NonNull
    public final ImageView imageAvatar;

    /**
     * The eight toggle fields are declared, assigned and looked up in alphabetical order, except
     * that switchManager is found through the id switch_manger.
     */
    @NonNull
    public final SwitchMaterial switchDeviceUpgrade;

    /**
     * Holds the view whose id is switch_manger; search the layout by that id, since it differs
     * from the field name.
     */
    @NonNull
    public final SwitchMaterial switchManager;

    @NonNull
    public final SwitchMaterial switchPlayback;

    @NonNull
    public final SwitchMaterial switchPtz;

    @NonNull
    public final SwitchMaterial switchReceiveAlarms;

    @NonNull
    public final SwitchMaterial switchSetGuard;

    @NonNull
    public final SwitchMaterial switchSpeech;

    @NonNull
    public final SwitchMaterial switchView;

    /**
     * The two texts and the toolbar are the last lookups, so they are reported missing only when
     * every button, the avatar and every toggle exist.
     */
    @NonNull
    public final TextView textAccount;

    @NonNull
    public final TextView textUserId;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Stores the sixteen views as passed, with no run-time null checks; only bind ensures each one
     * was found.
     */
    public UserDevicePermissionBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonDelete, @NonNull MaterialButton buttonEdit,
            @NonNull Button buttonSave, @NonNull ImageView imageAvatar,
            @NonNull SwitchMaterial switchDeviceUpgrade, @NonNull SwitchMaterial switchManager,
            @NonNull SwitchMaterial switchPlayback, @NonNull SwitchMaterial switchPtz,
            @NonNull SwitchMaterial switchReceiveAlarms, @NonNull SwitchMaterial switchSetGuard,
            @NonNull SwitchMaterial switchSpeech, @NonNull SwitchMaterial switchView,
            @NonNull TextView textAccount, @NonNull TextView textUserId,
            @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.buttonDelete = buttonDelete;
        this.buttonEdit = buttonEdit;
        this.buttonSave = buttonSave;
        this.imageAvatar = imageAvatar;
        this.switchDeviceUpgrade = switchDeviceUpgrade;
        this.switchManager = switchManager;
        this.switchPlayback = switchPlayback;
        this.switchPtz = switchPtz;
        this.switchReceiveAlarms = switchReceiveAlarms;
        this.switchSetGuard = switchSetGuard;
        this.switchSpeech = switchSpeech;
        this.switchView = switchView;
        this.textAccount = textAccount;
        this.textUserId = textUserId;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UserDevicePermissionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is detached and has no parent layout params until
        // shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UserDevicePermissionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater returning the layout's root for bind. When attachToParent is
        // true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.activity_user_device_permission, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UserDevicePermissionBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error below.
        int id;
        missingId: {
            id = R.id.button_delete;
            MaterialButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
            if (buttonDelete == null) {
                break missingId;
            }

            id = R.id.button_edit;
            MaterialButton buttonEdit = ViewBindings.findChildViewById(rootView, id);
            if (buttonEdit == null) {
                break missingId;
            }

            id = R.id.button_save;
            Button buttonSave = ViewBindings.findChildViewById(rootView, id);
            if (buttonSave == null) {
                break missingId;
            }

            id = R.id.image_avatar;
            ImageView imageAvatar = ViewBindings.findChildViewById(rootView, id);
            if (imageAvatar == null) {
                break missingId;
            }

            // The toggle lookups start here and run in field order, from switch_device_upgrade to
            // switch_view.
            id = R.id.switch_device_upgrade;
            SwitchMaterial switchDeviceUpgrade = ViewBindings.findChildViewById(rootView, id);
            if (switchDeviceUpgrade == null) {
                break missingId;
            }

            // The id is spelled switch_manger while the local and field are switchManager;
            // renaming either side alone breaks the lookup or the build.
            id = R.id.switch_manger;
            SwitchMaterial switchManager = ViewBindings.findChildViewById(rootView, id);
            if (switchManager == null) {
                break missingId;
            }

            id = R.id.switch_playback;
            SwitchMaterial switchPlayback = ViewBindings.findChildViewById(rootView, id);
            if (switchPlayback == null) {
                break missingId;
            }

            id = R.id.switch_ptz;
            SwitchMaterial switchPtz = ViewBindings.findChildViewById(rootView, id);
            if (switchPtz == null) {
                break missingId;
            }

            id = R.id.switch_receive_alarms;
            SwitchMaterial switchReceiveAlarms = ViewBindings.findChildViewById(rootView, id);
            if (switchReceiveAlarms == null) {
                break missingId;
            }

            id = R.id.switch_set_guard;
            SwitchMaterial switchSetGuard = ViewBindings.findChildViewById(rootView, id);
            if (switchSetGuard == null) {
                break missingId;
            }

            id = R.id.switch_speech;
            SwitchMaterial switchSpeech = ViewBindings.findChildViewById(rootView, id);
            if (switchSpeech == null) {
                break missingId;
            }

            id = R.id.switch_view;
            SwitchMaterial switchView = ViewBindings.findChildViewById(rootView, id);
            if (switchView == null) {
                break missingId;
            }

            id = R.id.text_account;
            TextView textAccount = ViewBindings.findChildViewById(rootView, id);
            if (textAccount == null) {
                break missingId;
            }

            id = R.id.text_user_id;
            TextView textUserId = ViewBindings.findChildViewById(rootView, id);
            if (textUserId == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the layout's LinearLayout root; any other root type throws
            // ClassCastException.
            return new UserDevicePermissionBinding((LinearLayout) rootView, buttonDelete,
                    buttonEdit, buttonSave, imageAvatar, switchDeviceUpgrade, switchManager,
                    switchPlayback, switchPtz, switchReceiveAlarms, switchSetGuard, switchSpeech,
                    switchView, textAccount, textUserId, toolbar);
        }
        // Reached only through a break. For example, if switch_ptz is absent, id equals
        // R.id.switch_ptz, the message names it, and the remaining toggles, texts and toolbar are
        // never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
