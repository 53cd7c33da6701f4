/*
 * Converts dates in both directions through a day count. gregorian2Jalali counts days from 1
 * January 1600 and splits the shifted count into 33-year Jalali cycles, then 4-year groups, then
 * months. jalali2Gregorian counts Jalali days with 8 leap days per 33 years, then splits them into
 * 400-year, 100-year and 4-year Gregorian cycles and months. Both methods expect months and days
 * counting from 1.
 */
package lorlador.mobile.eaf.utility.calendar;

/**
 * Jalali (Persian) and Gregorian date conversion, counted through the days since 1 Farvardin 1
 * (19 March 622 in the proleptic Julian calendar).
 */
public class DateUtils {
    public static int BaseYear = 1390;
    public static boolean limitOneYear = false;
    public static int[] jDaysInMonth = {31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
    private static final int[] gDaysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    public static Date gregorian2Jalali(Date g) {
        int gy = g.year - 1600, gm = g.month - 1, gd = g.day - 1;
        // This counts the days of whole years since 1600 together with their leap days. For
        // example, for 2024 (gy = 24) it gives 365 × 24 + 6 - 1 + 1 = 8766.
        long gDayNo = 365L * gy + (gy + 3) / 4 - (gy + 99) / 100 + (gy + 399) / 400;
        for (int i = 0; i < gm; i++)
            gDayNo += gDaysInMonth[i];
        // A date after February in a leap year gets the extra 29 February.
        if (gm > 1 && isGregorianLeap(g.year))
            gDayNo++;
        gDayNo += gd;
        long jDayNo = gDayNo - 79;
        long jNp = jDayNo / 12053;
        // 12053 is 33 × 365 + 8, one full cycle of the 8-per-33 leap rule used in
        // jalali2Gregorian.
        jDayNo %= 12053;
        long jy = 979 + 33 * jNp + 4 * (jDayNo / 1461);
        jDayNo %= 1461;
        // In each 4-year group the first year has 366 days and the rest 365. For example, a
        // remainder of 400 moves one year on, to day 34.
        if (jDayNo >= 366) {
            jy += (jDayNo - 1) / 365;
            jDayNo = (jDayNo - 1) % 365;
        }
        int i = 0;
        // The last month's length is not checked, so any leftover days fall into month 12.
        for (; i < 11 && jDayNo >= jDaysInMonth[i]; i++)
            jDayNo -= jDaysInMonth[i];
        return new Date((int) jy, i + 1, (int) jDayNo + 1);
    }

    public static Date jalali2Gregorian(Date j) {
        int jy = j.year - 979, jm = j.month - 1, jd = j.day - 1;
        long jDayNo = 365L * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4;
        for (int i = 0; i < jm; i++)
            jDayNo += jDaysInMonth[i];
        jDayNo += jd;
        long gDayNo = jDayNo + 79;
        long gy = 1600 + 400 * (gDayNo / 146097);
        gDayNo %= 146097;
        boolean leap = true;
        // The first century of each 400-year cycle has 36525 days and the others 36524. Those
        // other centuries start with a year that is not leap unless the day lies past its first
        // 365 days.
        if (gDayNo >= 36525) {
            gDayNo--;
            gy += 100 * (gDayNo / 36524);
            gDayNo %= 36524;
            if (gDayNo >= 365)
                gDayNo++;
            else
                leap = false;
        }
        gy += 4 * (gDayNo / 1461);
        gDayNo %= 1461;
        if (gDayNo >= 366) {
            leap = false;
            gDayNo--;
            gy += gDayNo / 365;
            gDayNo %= 365;
        }
        int i = 0;
        // February counts 29 days when leap is set.
        for (; gDayNo >= gDaysInMonth[i] + ((i == 1 && leap) ? 1 : 0); i++)
            gDayNo -= gDaysInMonth[i] + ((i == 1 && leap) ? 1 : 0);
        return new Date((int) gy, i + 1, (int) gDayNo + 1);
    }

    private static boolean isGregorianLeap(int y) {
        return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
    }
}
