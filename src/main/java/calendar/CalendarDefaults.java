package calendar;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/** Defaults shared by the date pickers: the last day a picker offers is today. */
public final class CalendarDefaults {
    private CalendarDefaults() {
    }

    /** Today, the maximum date of the record and message date pickers. */
    public static CalendarDay today() {
        return CalendarDay.today();
    }
}
