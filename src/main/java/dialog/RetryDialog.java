package dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

/** A message with OK (retry) and cancel buttons, as CommonDialog shows it. */
public final class RetryDialog {
    private RetryDialog() {
    }

    public static void show(String message, FragmentManager manager,
                            DialogInterface.OnClickListener onRetry, DialogInterface.OnClickListener onCancel) {
        CommonDialog.show(message, manager, onRetry, onCancel);
    }
}
