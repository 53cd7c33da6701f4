package lorlador.mobile.eaf.utility.calendar;

/**
 * A calendar date (Jalali or Gregorian, as the caller uses it); months and days count from 1.
 */
public class Date {
    public int year;
    public int month;
    public int day;

    public Date(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    //    returns "this" date compared to "d"
    //    n = -1 => earlier, 0 => equal, +1 => later
    public int compareTo(Date d) {
        // Year, then month, then day decide. No field is checked for range.
        if (year != d.year)
            return year > d.year ? 1 : -1;
        if (month != d.month)
            return month > d.month ? 1 : -1;
        if (day != d.day)
            return day > d.day ? 1 : -1;
        return 0;
    }

    public String getMonth99() {
        // Single digits are zero-padded: 3 gives "03", while 12 stays "12".
        return month < 10 ? "0" + month : String.valueOf(month);
    }

    public String getDay99() {
        return day < 10 ? "0" + day : String.valueOf(day);
    }
}
