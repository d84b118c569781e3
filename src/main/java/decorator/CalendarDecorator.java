package decorator;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import app.span.DotSpan;

/** Marks the days that have records on a MaterialCalendarView with a dot under the day number. */
public class CalendarDecorator implements DayViewDecorator {
    public final HashSet<CalendarDay> days;
    public final int color;
    public final float radius;

    /**
     * @param days   days to mark
     * @param color  dot colour
     * @param radius dot radius
     */
    public CalendarDecorator(Collection<CalendarDay> days, int color, float radius) {
        this.days = new HashSet<>(days);
        this.color = color;
        this.radius = radius;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(radius, color));
    }
}
