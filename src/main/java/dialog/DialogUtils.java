package dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/**
 * Shows a message with an OK button; the three-argument form runs the listener when OK is tapped.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showMessage(String message, FragmentManager manager) {
        showMessage(message, manager, null);
    }

    public static void showMessage(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        CommonDialog.show(message, manager, onOk, null, false);
    }

}
