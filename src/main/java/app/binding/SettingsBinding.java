/*
 * Binds the settings layout to typed final fields for four LinearLayout containers and four
 * SwitchMaterial toggles. inflate builds the tree and passes its root to bind. bind looks up all
 * eight views by id in a fixed order and constructs the binding only when every one is present;
 * otherwise it throws a NullPointerException naming the first missing id. The class wires no
 * listeners and keeps no state beyond the references, so any behaviour is attached by whoever
 * holds the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenmedex.app.R;

public final class SettingsBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutMessage;

    @NonNull
    public final LinearLayout layoutPersonalizedAdSwitch;

    @NonNull
    public final LinearLayout layoutSound;

    @NonNull
    public final LinearLayout layoutVibrate;

    @NonNull
    public final SwitchMaterial switchMessage;

    @NonNull
    public final SwitchMaterial switchPersonalizedAd;

    @NonNull
    public final SwitchMaterial switchSound;

    @NonNull
    public final SwitchMaterial switchVibrate;

    /**
     * Takes eight views after the root, in two groups of four sharing a type; swapping two
     * same-typed arguments compiles and silently exchanges fields, so bind's argument order must
     * match this list.
     */
    public SettingsBinding(@NonNull LinearLayout rootView,
                           @NonNull LinearLayout layoutMessage,
                           @NonNull LinearLayout layoutPersonalizedAdSwitch,
                           @NonNull LinearLayout layoutSound,
                           @NonNull LinearLayout layoutVibrate,
                           @NonNull SwitchMaterial switchMessage,
                           @NonNull SwitchMaterial switchPersonalizedAd,
                           @NonNull SwitchMaterial switchSound,
                           @NonNull SwitchMaterial switchVibrate) {
        this.rootView = rootView;
        this.layoutMessage = layoutMessage;
        this.layoutPersonalizedAdSwitch = layoutPersonalizedAdSwitch;
        this.layoutSound = layoutSound;
        this.layoutVibrate = layoutVibrate;
        this.switchMessage = switchMessage;
        this.switchPersonalizedAd = switchPersonalizedAd;
        this.switchSound = switchSound;
        this.switchVibrate = switchVibrate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only the three-argument form exists; attachToParent true requires a non-null parent for
     * addView.
     */
    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the layout's root rather than parent,
        // which bind needs.
        View root = inflater.inflate(R.layout.fragment_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Looks up each required child; on the first missing one, breaks out with its id.
        int id;
        missingId:
        {
            // Lookups run in this order; if layout_sound and switch_message are both missing, the
            // break happens at layout_sound, so only that name reaches the message.
            id = R.id.layout_message;
            LinearLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
            if (layoutMessage == null) {
                break missingId;
            }

            id = R.id.layout_personalized_ad_switch;
            LinearLayout layoutPersonalizedAdSwitch = ViewBindings.findChildViewById(rootView, id);
            if (layoutPersonalizedAdSwitch == null) {
                break missingId;
            }

            id = R.id.layout_sound;
            LinearLayout layoutSound = ViewBindings.findChildViewById(rootView, id);
            if (layoutSound == null) {
                break missingId;
            }

            id = R.id.layout_vibrate;
            LinearLayout layoutVibrate = ViewBindings.findChildViewById(rootView, id);
            if (layoutVibrate == null) {
                break missingId;
            }

            id = R.id.switch_message;
            SwitchMaterial switchMessage = ViewBindings.findChildViewById(rootView, id);
            if (switchMessage == null) {
                break missingId;
            }

            id = R.id.switch_personalized_ad;
            SwitchMaterial switchPersonalizedAd = ViewBindings.findChildViewById(rootView, id);
            if (switchPersonalizedAd == null) {
                break missingId;
            }

            id = R.id.switch_sound;
            SwitchMaterial switchSound = ViewBindings.findChildViewById(rootView, id);
            if (switchSound == null) {
                break missingId;
            }

            id = R.id.switch_vibrate;
            SwitchMaterial switchVibrate = ViewBindings.findChildViewById(rootView, id);
            if (switchVibrate == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all eight lookups succeed; a root of
            // another type throws ClassCastException.
            return new SettingsBinding((LinearLayout) rootView, layoutMessage,
                    layoutPersonalizedAdSwitch, layoutSound, layoutVibrate, switchMessage,
                    switchPersonalizedAd, switchSound, switchVibrate);
        }
        // Converts the id into its package:type/entry resource name for the message; the exception
        // then propagates out of bind or inflate uncaught.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
