/*
 * Reads the device's current date and weekday from java.util.Calendar in the default time zone, as
 * a Date with a 1-based month and as a weekday number that starts at Saturday.
 */
package lorlador.mobile.eaf.utility.calendar;

import java.util.Calendar;

public class GregorianDate {
    public static Date getToday() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so it is shifted by one to give 1 to 12.
        return new Date(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @return 0=saturday,1=sunday,...,6=friday
     */
    public static int getTodayWeekDay() {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so taking it mod 7 maps Saturday to 0
        // and leaves the others as they are.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
    }
}
