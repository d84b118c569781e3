package dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/** A message with an OK button, as DialogUtils shows it. */
public final class MessageDialog {
    private MessageDialog() {
    }

    public static void show(String message, FragmentManager manager) {
        DialogUtils.showMessage(message, manager);
    }

    public static void showWithAction(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        DialogUtils.showMessage(message, manager, onOk);
    }
}
