package dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/**
 * Shows a message with an OK button; the three-argument forms run the listener when OK is tapped.
 * The callers name the same dialog under several verbs (error, notice, alert ...).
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

    public static void show(String message, FragmentManager manager) {
        showMessage(message, manager);
    }

    public static void showError(String message, FragmentManager manager) {
        showMessage(message, manager);
    }

    public static void showErrorDialog(String message, FragmentManager manager) {
        showMessage(message, manager);
    }

    public static void showMessageDialog(String message, FragmentManager manager) {
        showMessage(message, manager);
    }

    public static void showNotice(String message, FragmentManager manager) {
        showMessage(message, manager);
    }

    public static void showMessageDialog(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showNotice(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showAlert(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showConfirm(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showMessageThen(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showMessageWithAction(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showMessageWithListener(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showNoticeThen(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showThen(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }

    public static void showWithCallback(String message, FragmentManager manager, DialogInterface.OnClickListener onOk) {
        showMessage(message, manager, onOk);
    }
}
