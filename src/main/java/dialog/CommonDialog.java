package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fenmedex.app.R;

/**
 * A message dialog shown through a FragmentManager. The OK button runs the positive listener; a
 * confirm dialog also has a cancel button that runs the negative listener (either may be null).
 * Both buttons close the dialog. A dialog restored after its activity was recreated closes
 * itself, as its message and listeners are not kept.
 */
public class CommonDialog extends DialogFragment {
    private static final String TAG = "CommonDialog";

    private String message;
    private DialogInterface.OnClickListener positive;
    private DialogInterface.OnClickListener negative;
    private boolean withCancel;

    static CommonDialog show(String message, FragmentManager manager, DialogInterface.OnClickListener positive,
                             DialogInterface.OnClickListener negative, boolean withCancel) {
        CommonDialog dialog = new CommonDialog();
        dialog.message = message;
        dialog.positive = positive;
        dialog.negative = negative;
        dialog.withCancel = withCancel;
        dialog.show(manager, TAG);
        return dialog;
    }

    /** Message with OK and cancel buttons. */
    public static CommonDialog show(String message, FragmentManager manager,
                                    DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return show(message, manager, positive, negative, true);
    }

    public static CommonDialog showWithAction(String message, FragmentManager manager,
                                              DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return show(message, manager, positive, negative);
    }

    public static CommonDialog showWithActions(String message, FragmentManager manager,
                                               DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return show(message, manager, positive, negative);
    }

    public static CommonDialog showDialog(String message, FragmentManager manager,
                                          DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return show(message, manager, positive, negative);
    }

    public static CommonDialog showConfirm(String message, FragmentManager manager,
                                           DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return show(message, manager, positive, negative);
    }

    public static CommonDialog showConfirmDialog(String message, FragmentManager manager,
                                                 DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return show(message, manager, positive, negative);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(message)
                .setPositiveButton(R.string.common_button_ok, positive);
        if (withCancel) {
            builder.setNegativeButton(R.string.common_button_cancel, negative);
        }
        return builder.create();
    }
}
