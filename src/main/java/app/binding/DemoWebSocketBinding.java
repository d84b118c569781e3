/*
 * Holds typed references to the views of the WebSocket demo layout: a root LinearLayout, a connect
 * button, a send button, message and URL text fields, and a text view. inflate builds the view
 * tree from the layout resource and hands its root to bind. bind looks up each child by id and
 * either returns a binding with every field set or throws, naming the first id it could not find.
 * After that, callers use the public final fields directly, and the binding keeps no other state.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenmedex.app.R;

public final class DemoWebSocketBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button buttonConnect;

    @NonNull
    public final Button buttonSend;

    @NonNull
    public final EditText editMessage;

    @NonNull
    public final EditText editUrl;

    @NonNull
    public final TextView textView;

    public DemoWebSocketBinding(@NonNull LinearLayout rootView, @NonNull Button buttonConnect,
            @NonNull Button buttonSend, @NonNull EditText editMessage, @NonNull EditText editUrl,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.buttonConnect = buttonConnect;
        this.buttonSend = buttonSend;
        this.editMessage = editMessage;
        this.editUrl = editUrl;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DemoWebSocketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params for the
        // root from parent. Attaching is then done explicitly, and only when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_demo_web_socket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DemoWebSocketBinding bind(@NonNull View rootView) {
        // id is assigned before each lookup, so after any break out of the labelled block it still
        // holds the id whose lookup returned null.
        int id;
        missingId: {
            id = R.id.button_connect;
            Button buttonConnect = ViewBindings.findChildViewById(rootView, id);
            if (buttonConnect == null) {
                break missingId;
            }

            id = R.id.button_send;
            Button buttonSend = ViewBindings.findChildViewById(rootView, id);
            if (buttonSend == null) {
                break missingId;
            }

            id = R.id.edit_message;
            EditText editMessage = ViewBindings.findChildViewById(rootView, id);
            if (editMessage == null) {
                break missingId;
            }

            id = R.id.edit_url;
            EditText editUrl = ViewBindings.findChildViewById(rootView, id);
            if (editUrl == null) {
                break missingId;
            }

            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed. The cast assumes the layout's root is a
            // LinearLayout and throws ClassCastException otherwise.
            return new DemoWebSocketBinding((LinearLayout) rootView, buttonConnect, buttonSend,
                    editMessage, editUrl, textView);
        }
        // Turns the numeric id into its full resource name, so a missing edit_url reads as
        // "Missing required view with ID: pkg:id/edit_url" rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
