package lorlador.mobile.dani.utils.persiandatepicker.util;

import lorlador.mobile.eaf.utility.calendar.Date;
import lorlador.mobile.eaf.utility.calendar.DateUtils;
import lorlador.mobile.eaf.utility.calendar.GregorianDate;

/**
 * A Jalali (Persian) date as the date picker shows it; a new one holds today. Conversion is done
 * by {@link DateUtils}.
 */
public class PersianCalendar {
    private int year;
    private int month;
    private int day;

    public PersianCalendar() {
        Date today = DateUtils.gregorian2Jalali(GregorianDate.getToday());
        setPersianDate(today.year, today.month, today.day);
    }

    /**
     * The values are stored as given, without any range check.
     */
    public void setPersianDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }

    /** Days in a Jalali month: 31 in the first six, 30 in the next five, 29 or 30 (leap) in Esfand. */
    public static int getMonthLength(int year, int month) {
        if (month < 12)
            return DateUtils.jDaysInMonth[month - 1];
        // 30 Esfand exists only in a leap year: it survives a round trip through the Gregorian date.
        Date back = DateUtils.gregorian2Jalali(DateUtils.jalali2Gregorian(new Date(year, 12, 30)));
        // Any other result means 30 Esfand rolled over into the next year, so Esfand has 29 days.
        return back.month == 12 && back.day == 30 ? 30 : 29;
    }
}
