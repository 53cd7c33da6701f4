package lorlador.mobile.eaf.utility.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void weekDayCountsFromSaturday() {
        // 1 Farvardin 1403 (20 March 2024) was a Wednesday: 4 when Saturday is 0.
        assertEquals(4, PersianCalendar.getWeekDay(new Date(1403, 1, 1)));
    }
}
