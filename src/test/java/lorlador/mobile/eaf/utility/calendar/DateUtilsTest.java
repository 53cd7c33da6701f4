package lorlador.mobile.eaf.utility.calendar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    private static String text(Date d) {
        return d.year + "/" + d.getMonth99() + "/" + d.getDay99();
    }

    @Test
    public void convertsBothWaysAcrossNowruzAndLeapYears() {
        assertEquals("1403/01/01", text(DateUtils.gregorian2Jalali(new Date(2024, 3, 20))));
        assertEquals("1402/12/29", text(DateUtils.gregorian2Jalali(new Date(2024, 3, 19))));
        assertEquals("1403/12/30", text(DateUtils.gregorian2Jalali(new Date(2025, 3, 20))));
        assertEquals("2024-02-29", text(DateUtils.jalali2Gregorian(new Date(1402, 12, 10))).replace('/', '-'));
        assertEquals("2000/03/01", text(DateUtils.jalali2Gregorian(DateUtils.gregorian2Jalali(new Date(2000, 3, 1)))));
    }

    @Test
    public void weekDayCountsFromSaturday() {
        // 1 Farvardin 1403 (20 March 2024) was a Wednesday: 4 when Saturday is 0.
        assertEquals(4, PersianCalendar.getWeekDay(new Date(1403, 1, 1)));
        assertEquals(-1, new Date(1403, 1, 1).compareTo(new Date(1403, 2, 1)));
    }
}
