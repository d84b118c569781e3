package dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet holding a menu or picker view set by the caller through setContentView. */
public class ActionSheetDialog extends BottomSheetDialog {
    public ActionSheetDialog(Context context) {
        super(context);
    }
}
