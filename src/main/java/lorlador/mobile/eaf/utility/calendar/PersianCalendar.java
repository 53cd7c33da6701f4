package lorlador.mobile.eaf.utility.calendar;

import android.app.Activity;

import lorlador.mobile.eaf.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class PersianCalendar {



    /**
     * Return today's date in the Jalali calendar
     */
    public static Date getToday() {
        // DateUtils.limitOneYear decides whether today is also clamped by correctDate to the base
        // year range.
        Date d = DateUtils.gregorian2Jalali(GregorianDate.getToday());
        if (DateUtils.limitOneYear) correctDate(d);
        return d;
    }



    /**
     * Uses the device's default time zone, formatted as 24-hour "HH:mm", e.g. "14:05".
     */
    public String getCurrentTime(){
        Calendar cal =Calendar.getInstance();
        SimpleDateFormat sdf=new SimpleDateFormat("HH:mm");
        String time=sdf.format(cal.getTime());
        return time;
    }

    /**
     * Parses with the 12-hour "hh" pattern, unlike the "HH" used by getCurrentTime; returns null
     * when parsing fails.
     */
    public java.util.Date getTimeFromString(String time){
        java.util.Date myTime=null;
        try {
            SimpleDateFormat sdf=new SimpleDateFormat("hh:mm");
            myTime=sdf.parse(time);
        }catch (Exception e){
            return myTime;
        }
        return myTime;

    }

    public String getPersianWeekday(Activity activity) {
        String pWeekDay=null;
        try{
            // Locale.US keeps the English day names matched below the same whatever the device
            // language is.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US); // the day of the week spelled out completely
            Calendar cal = Calendar.getInstance();
            pWeekDay = sdf.format(cal.getTime());

            if (pWeekDay.equals("Monday")) {
                pWeekDay = activity.getString(R.string.lblMonday);//monday
            }

            if (pWeekDay.equals("Tuesday")) {
                pWeekDay = activity.getString(R.string.lblTuesday);//tuesday
            }

            if (pWeekDay.equals("Wednesday")) {
                pWeekDay = activity.getString(R.string.lblWednesday);//wednesday
            }
            if (pWeekDay.equals("Thursday")) {
                pWeekDay = activity.getString(R.string.lblThursday);//thursday
            }
            if (pWeekDay.equals("Friday")) {
                pWeekDay = activity.getString(R.string.lblFriday);//friday
            }
            if (pWeekDay.equals("Saturday")) {
                pWeekDay = activity.getString(R.string.lblSaturday);//saturday
            }
            if (pWeekDay.equals("Sunday")) {
                pWeekDay = activity.getString(R.string.lblSunday);//sunday
            }
        }catch (Exception e){
            e.printStackTrace();
            // On failure returns whatever was set so far, which may still be null or the
            // untranslated English name.
            return pWeekDay;
        }
        return pWeekDay;
    }


    /**
     * Return a Date in today's year whose month and day are derived from index 'i'
     * (31-day months for the first six months, 30-day months after them)
     *
     * @param i index of the day within the year
     */
    public static Date createDateByIndex(int i) {
        // Year comes from today; only month and day are overwritten, so the date is not checked
        // against the month's length.
        Date d = getToday();
        if (i <= 31 * 6) {
            // Example: i = 40 gives month 2, day 9; i = 31 gives month 1, day 31.
            int mor = (i - 1) % 31;
            int div = (i - 1) / 31;
            d.month = 1 + div;
            d.day = mor + 1;
        } else {
            // Past day 186, example: i = 200 becomes 14, giving month 7, day 14.
            i -= 31 * 6;
            int mor = (i - 1) % 30;
            int div = (i - 1) / 30;
            d.month = 7 + div;
            d.day = mor + 1;
        }
        return d;
    }

    /**
     * Return dayNum'th day of 'month' in a year
     */
    public static int getDayNumber(int month, int dayNum) {
        // Sums the lengths of the months before 'month' from jDaysInMonth, then adds the day; e.g.
        // month 3, day 5 gives 31 + 31 + 5 = 67.
        int i, num = 0;
        for (i = 0; i < month - 1; i++)
            num += DateUtils.jDaysInMonth[i];
        num += dayNum;
        return num;
    }

    /**
     * Return date's day number
     */
    public static int getDayNumber(Date date) {
        int i, res = 0;
        for (i = 0; i < date.month - 1; i++)
            res += DateUtils.jDaysInMonth[i];
        res += date.day;
        return res;
    }

    /**
     * Adjust date value if it's out of the days number of the month
     *
     * @return 0 if unchanged, 1 if moved forward into the next month, -1 if moved back into the
     * previous month, 2 if clamped to the base year
     */
    public static int correctDate(Date d) {
        int by = DateUtils.BaseYear;
        // A month past 12 rolls into month 1 of the next year before any day check.
        if (d.month > 12) {
            d.year++;
            d.month = 1;
        }
        if (DateUtils.limitOneYear){
            // With limitOneYear, any year other than BaseYear is pinned to its first or last day.
            if (d.year <= by - 1) {
                d.year = by;
                d.month = 1;
                d.day = 1;
                return 2;
            } else if (d.year >= by + 1) {
                d.year = by;
                d.month = 12;
                if (isLeapYear(d.year))
                    d.day = 30;
                else
                    d.day = 29;
                return 2;
            }
        }

        // The overflow beyond the month's length becomes the day in the next month; e.g. day 33 in
        // a 31-day month gives day 2 of the next one.
        int dif = d.day - getMonthDaysNum(d.year, d.month);
        if (dif > 0) {
            if (d.month == 12) {
                d.year++;
                d.month = 0;
            }
            d.day = dif;
            d.month++;
            if (DateUtils.limitOneYear && d.year == by + 1) {
                d.year = by;
                d.month = 12;
                if (isLeapYear(d.year))
                    d.day = 30;
                else
                    d.day = 29;
                return 2;
            } else return 1;
        } else if (d.day >= 1) return 0;

        // Day 0 or below borrows from the previous month, e.g. day 0 of month 2 becomes day 31 of
        // month 1.
        if (d.month == 1) {
            d.year--;
            d.month = 13;
        }
        d.month--;
        d.day = getMonthDaysNum(d.year, d.month) + d.day;
        if (DateUtils.limitOneYear && d.year == by - 1) {
            d.year = by;
            d.month = 1;
            d.day = 1;
            return 2;
        } else return -1;
    }

    /**
     * Return number of days between 'date1' and 'date2'
     */
    public static int minus(Date date1, Date date2) {
        // Orders the two dates so the result is never negative.
        if (date1.compareTo(date2) == -1) {
            Date date = date1;
            date1 = date2;
            date2 = date;
        }
        int i, j, res = 0;
        // Counts whole years from the earlier year, adding one day for each leap year, then
        // adjusts by the day-of-year of each date.
        for (i = date2.year; i < date1.year; i++) {
            res += 365;
            if (isLeapYear(i))
                res++;
        }
        for (i = 0; i < date2.month - 1; i++)
            res -= DateUtils.jDaysInMonth[i];
        res -= date2.day;
        for (j = 0; j < date1.month - 1; j++)
            res += DateUtils.jDaysInMonth[j];
        res += date1.day;
        return res;
    }

    /**
     * Return day of week that first day of this month take place
     *
     * @return 0=saturday,1=sunday,...,6=friday
     */
    public static int getFirstDayOfMonth(int year, int month) {
        return getWeekDay(new Date(year, month, 1));
    }

    /**
     * Return number of days in this month
     */
    public static int getMonthDaysNum(int year, int month) {
        // Only month 12 varies: 30 days in a leap year, 29 otherwise.
        if (month < 12)
            return DateUtils.jDaysInMonth[month - 1];
        else if (isLeapYear(year))
            return 30;
        else
            return 29;
    }

    /**
     * Return day of week that 'date' take place
     *
     * @return 0=saturday,1=sunday,...,6=friday
     */
    public static int getWeekDay(Date date) {
        Date today = DateUtils.gregorian2Jalali(GregorianDate.getToday());
        // Shifts today's weekday by the day distance modulo 7, signed by whether 'date' is before
        // or after today.
        int res = (GregorianDate.getTodayWeekDay() + ((PersianCalendar.minus(date, today) % 7) * date.compareTo(today))) % 7;
        if (res < 0) res += 7; // keep the result within 0..6
        return res;
    }

    /**
     * Determine a year is leap year or not
     *
     * @return boolean result if 'year' is leap year
     */
    public static boolean isLeapYear(int year) {
        // Both branches are the same expression.
        if(year > 0)
            return ((((((year - ((year > 0) ? 474 : 473)) % 2820) + 474) + 38) * 682) % 2816) < 682;
        else
            return ((((((year - ((year > 0) ? 474 : 473)) % 2820) + 474) + 38) * 682) % 2816) < 682;
    }


}
