package decorator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalendarDecoratorTest {
    @Test
    public void marksOnlyDaysWithRecords() {
        CalendarDecorator decorator = new CalendarDecorator(
                Arrays.asList(CalendarDay.from(2024, 5, 3), CalendarDay.from(2024, 5, 9)), 0xFF0000FF, 5f);
        assertTrue(decorator.shouldDecorate(CalendarDay.from(2024, 5, 9)));
        assertFalse(decorator.shouldDecorate(CalendarDay.from(2024, 5, 4)));
    }
}
