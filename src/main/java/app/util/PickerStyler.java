package app.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.fenmedex.app.R;

/**
 * Look of the bottom-sheet number pickers (theme text colour, thin divider) and the keyboard and
 * window-dim helpers the screens call next to them.
 */
public class PickerStyler {

    public static void apply(NumberPicker picker) {
        // Text colour and divider height have public setters from API 29; older systems keep the
        // platform look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(ContextCompat.getColor(picker.getContext(), R.color.theme_text_color));
            picker.setSelectionDividerHeight(Math.max(1, Math.round(picker.getResources().getDisplayMetrics().density)));
        }
    }

    public static void style(NumberPicker picker) {
        apply(picker);
    }

    public static void applyStyle(NumberPicker picker) {
        apply(picker);
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void showKeyboard(EditText editText) {
        // The field takes focus first, so typed digits go to it.
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Dims (alpha < 1) or restores (1) the activity window behind a popup.
     */
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
