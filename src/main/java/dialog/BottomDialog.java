package dialog;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/** A bottom sheet holding a menu or picker view set by the caller through setContentView. */
public class BottomDialog extends BottomSheetDialog {
    public BottomDialog(Context context) {
        super(context);
    }
}
