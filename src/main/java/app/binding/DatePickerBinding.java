/*
 * Binds a date picker layout holding a close button and two calendar widgets, either inflating it
 * from view_dialog_data_picker first or wrapping a view that is already inflated. Both inflate
 * paths end in bind, which requires all three children and throws if any is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.fenmedex.app.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public final class DatePickerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final MaterialButton buttonClose;

    @NonNull
    public final CalendarView calendarView;

    @NonNull
    public final MaterialCalendarView materialCalendarView;

    public DatePickerBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton buttonClose,
            @NonNull CalendarView calendarView,
            @NonNull MaterialCalendarView materialCalendarView
    ) {
        this.rootView = rootView;
        this.buttonClose = buttonClose;
        this.calendarView = calendarView;
        this.materialCalendarView = materialCalendarView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DatePickerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout params from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DatePickerBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always passes false to the inflater and attaches separately below, so parent only
        // supplies layout params here. When attachToParent is true, parent must not be null, or
        // addView throws NullPointerException.
        View rootView = inflater.inflate(R.layout.view_dialog_data_picker, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public static DatePickerBinding bind(@NonNull View rootView) {
        int id;
        // Left with the id of the first required view that is missing.
        missingId:
        {
            id = R.id.button_close;
            MaterialButton buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }

            id = R.id.calendar_view;
            CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
            if (calendarView == null) {
                break missingId;
            }

            // The id calendar_view3 fills the MaterialCalendarView field. Both calendars are
            // required, so the layout must contain both.
            id = R.id.calendar_view3;
            MaterialCalendarView materialCalendarView = ViewBindings.findChildViewById(rootView, id);
            if (materialCalendarView == null) {
                break missingId;
            }

            // The root is cast to LinearLayout. Any other root type throws ClassCastException
            // here, after all three lookups have succeeded.
            return new DatePickerBinding(
                    (LinearLayout) rootView,
                    buttonClose,
                    calendarView,
                    materialCalendarView
            );
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
