package lorlador.mobile.dani.utils;

import java.util.Locale;

import lorlador.mobile.eaf.utility.calendar.Date;
import lorlador.mobile.eaf.utility.calendar.DateUtils;

/**
 * Converts a Jalali (Iranian) date to the Gregorian text "yyyy/MM/dd" that the callers parse with
 * SimpleDateFormat("yyyy/MM/dd").
 */
public class CalendarTool {
    private Date gregorian;

    public void setIranianDate(int year, int month, int day) {
        gregorian = DateUtils.jalali2Gregorian(new Date(year, month, day));
    }

    public String getGregorianDate() {
        // Call setIranianDate first, since the date is null until then. Locale.US keeps Western
        // digits, e.g. 2020/03/05.
        return String.format(Locale.US, "%04d/%02d/%02d", gregorian.year, gregorian.month, gregorian.day);
    }
}
