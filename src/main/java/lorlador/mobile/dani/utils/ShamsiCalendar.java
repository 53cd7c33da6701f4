/*
 * Converts a Gregorian date from java.util.Date into a solar-calendar year, month and day using
 * fixed day offsets, and picks month and weekday name strings. getCurrentShamsiDate builds the
 * inner SolarCalendar for the current moment and formats it as year/MM/dd. The conversion counts
 * the day of the Gregorian year and shifts it against a boundary of 79 or 80 days to get the solar
 * day of year. That day of year is then split into six 31-day months followed by 30-day months.
 */
package lorlador.mobile.dani.utils;

import java.util.Date;
import java.util.Locale;

public class ShamsiCalendar {

    /**
     * SolarCalendar is an inner class, so an outer ShamsiCalendar instance is needed to create it.
     * Month and day are zero-padded to two digits; the year is not.
     */
    public static String getCurrentShamsiDate() {
        Locale locale = new Locale("en_US");

        ShamsiCalendar sc = new ShamsiCalendar();
        SolarCalendar sd = sc.new SolarCalendar();

        return String.valueOf(sd.year) + "/" + String.format(locale,"%02d",sd.month)  + "/" + String.format(locale,"%02d",sd.date);
    }

    public class SolarCalendar {

        public String strWeekDay = "";
        public String strMonth = "";
        /**
         * After calcSolarCalendar these hold the solar day, month and year. date also serves as
         * the working day counter during the calculation.
         */
        public int date;
        public int month;
        public int year;

        public SolarCalendar() {
            Date gregorianCalendar = new Date();
            calcSolarCalendar(gregorianCalendar);
        }

        public SolarCalendar(Date gregorianCalendar) {
            calcSolarCalendar(gregorianCalendar);
        }

        /**
         * Uses the deprecated Date getters: getYear counts from 1900, getMonth from 0, and getDay
         * gives 0 for Sunday, all in the default time zone.
         */
        private void calcSolarCalendar(Date gregorianCalendar) {
            int idz;
            int miladi_y, miladi_m, miladi_d, whichDayOfWeek;

            miladi_y = gregorianCalendar.getYear() + 1900;
            miladi_m = gregorianCalendar.getMonth() + 1;
            miladi_d = gregorianCalendar.getDate();
            whichDayOfWeek = gregorianCalendar.getDay();

            int miladi_days_of_month[] = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int miladi_leap_days_of_month[] = {0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

            if (miladi_y % 4 != 0)  // not a leap year
            {
                // Example: year 2023, month 1, day 1 gives day of year 1. That is at most 79, so
                // it falls in the previous solar year.
                date = miladi_days_of_month[miladi_m - 1] + miladi_d;
                if (date <= 79) {
                    // The shift is 11 only for years after 1996 that leave remainder 1 when
                    // divided by 4, otherwise 10. Example: 2023 % 4 is 3, so the shift is 10.
                    if ((miladi_y > 1996) && (miladi_y % 4 == 1))
                        idz = 11;
                    else
                        idz = 10;

                    date = date + idz;

                    // A multiple of 30 is a month's last day, so the quotient is one too high; 9
                    // is added instead of 10 and the day is set to 30. In the example, 1 + 10 = 11
                    // gives month 10, day 11 and year 2023 - 622 = 1401.
                    if (date % 30 != 0) {
                        month = (date / 30) + 10;
                        date = date % 30;
                    } else {
                        month = (date / 30) + 9;
                        date = 30;
                    }
                    year = miladi_y - 622;
                } else {
                    // Example: month 3, day 21 of 2023 gives 59 + 21 = 80, which becomes 1. That
                    // yields month 1, day 1 and year 2023 - 621 = 1402.
                    date = date - 79;
                    // The first 186 days form six 31-day months, and later days fall into 30-day
                    // months from month 7. Example: month 10, day 1 of 2023 gives 274 - 79 = 195,
                    // then 9, so month 7, day 9.
                    if (date > 186) {
                        date = date - 186;
                        if (date % 30 != 0) {
                            month = (date / 30) + 7;
                            date = date % 30;
                        } else {
                            month = (date / 30) + 6;
                            date = 30;
                        }
                    } else {
                        // An exact multiple of 31 is its month's last day, hence no +1 and day 31.
                        if (date % 31 == 0) {
                            month = date / 31;
                            date = 31;
                        } else {
                            month = (date / 31) + 1;
                            date = date % 31;
                        }
                    }
                    year = miladi_y - 621;
                }
            } else // is leap
            {

                date = miladi_leap_days_of_month[miladi_m - 1] + miladi_d;
                // In leap years the boundary is 79 from 1996 on and 80 before. Days up to the
                // boundary get 10 added and fall into months 10 to 12 of the previous solar year.
                if (miladi_y >= 1996)
                    idz = 79;
                else
                    idz = 80;
                if (date <= idz) {
                    date = date + 10;
                    if (date % 30 != 0) {
                        month = (date / 30) + 10;
                        date = date % 30;
                    } else {
                        month = (date / 30) + 9;
                        date = 30;
                    }
                    year = miladi_y - 622;
                } else {
                    date = date - idz;
                    if (date > 186) {
                        date = date - 186;
                        if (date % 30 != 0) {
                            month = (date / 30) + 7;
                            date = date % 30;
                        } else {

                            month = (date / 30) + 6;
                            date = 30;
                        }
                    } else {
                        if (date % 31 == 0) {
                            month = date / 31;
                            date = 31;
                        } else {
                            month = (date / 31) + 1;
                            date = date % 31;
                        }
                    }
                    year = miladi_y - 621;
                }
            }

            // Month values without a case leave strMonth at its initial empty string.
            switch (month) {
                case 1:
                    strMonth = "???????";
                    break;
                case 2:
                    strMonth = "????????";
                    break;
                case 3:
                    strMonth = "?????";
                    break;
                case 4:
                    strMonth = "???";
                    break;
                case 5:
                    strMonth = "?????";
                    break;
                case 6:
                    strMonth = "??????";
                    break;
                case 7:
                    strMonth = "???";
                    break;
                case 8:
                    strMonth = "????";
                    break;
                case 9:
                    strMonth = "???";
                    break;
                case 10:
                    strMonth = "??";
                    break;
                case 11:
                    strMonth = "????";
                    break;
                case 12:
                    strMonth = "?????";
                    break;
            }

            switch (whichDayOfWeek) {
                case 6:
                    strWeekDay = "????";
                    break;
                case 0:
                case 1:
                    strWeekDay = "??????";
                    break;
                case 2:
                    strWeekDay = "?? ????";
                    break;
                case 3:
                    strWeekDay = "????????";
                    break;
                case 4:
                    strWeekDay = "??? ????";
                    break;
                case 5:
                    strWeekDay = "????";
                    break;
                default:
                    break;
            }


        }
    }
}
