/*
 * Holds a clock time as public hour, minute and second fields. It can be built from a platform
 * time, explicit values, another Time or an "H:M" string. It offers ordering, a difference in
 * seconds and zero-padded text forms. Comparison, difference and the two shorter text forms all
 * ignore seconds.
 */
package lorlador.mobile.eaf.utility.calendar;

public class Time {
    public int hour;
    public int minute;
    public int second;
    public Time(){
        android.text.format.Time time=new android.text.format.Time();
        this.hour=time.hour;
        this.minute=time.minute;
        this.second=time.second;
    }
    public Time(int h, int m, int s) {
        hour = h;
        minute = m;
        second = s;
    }
    public Time(int h, int m) {
        hour = h;
        minute = m;
    }
    /**
     * A null source yields the default 08:00:00 instead of failing.
     */
    public Time(Time time) {
        if (time == null) {
            hour = 8;
            minute = 0;
            second = 0;
        } else {
            hour = time.hour;
            minute = time.minute;
            second = time.second;
        }
    }
    /**
     * Only the first two colon-separated parts are read, so "14:30:15" gives 14:30 with second 0.
     * A blank part gives 08:00, and input with no colon leaves all fields 0. A non-numeric part
     * makes Integer.valueOf throw NumberFormatException.
     */
    public Time(String time){
        String td[]=time.split(":");
        if (td!=null&&td.length>1){
            if (td[0].trim().length()>0&&td[1].trim().length()>0){
                hour=Integer.valueOf(td[0].trim());
                minute=Integer.valueOf(td[1].trim());
            }else{
                hour=8;
                minute=0;
            }
            second=0;
        }
    }
    //    returns "this" time compared to "t" (hours and minutes only)
//    n = -1 => earlier
//    n =  0 => equal
//    n = +1 => later
    public int compareTo(Time t) {
        if (hour == t.hour && minute == t.minute)
            return 0;
        else if (hour > t.hour || (hour == t.hour && minute > t.minute))
            return 1;
        else
            return -1;
    }

    /**
     * Seconds are ignored and the sign follows this minus t2: 10:15 minus 9:45 is (1*60 - 30)*60 =
     * 1800, while the reverse is -1800.
     */
    public double minusInSeconds(Time t2) {
        return (((hour - t2.hour) * 60) + (minute - t2.minute)) * 60;
    }

    public String getHourTwoDigits() {
        if (hour < 10) {
            return "0" + hour;
        }
        return String.valueOf(hour);
    }

    public String getMinuteTwoDigits() {
        if (minute < 10) {
            return "0" + minute;
        }
        return String.valueOf(minute);
    }

    public String toString() {
        StringBuffer temp = new StringBuffer();
        if (hour < 10)
            temp.append("0");
        temp.append(hour + ":");
        if (minute < 10)
            temp.append(0);
        temp.append(minute);
        return temp.toString();
    }

    /**
     * Unlike toString, the hour is not padded, so 9:05 prints as "9:05" rather than "09:05".
     */
    public String toStringCompact() {
        if (minute < 10)
            return hour + ":0" + minute;
        else
            return hour + ":" + minute;
    }

    public String toStringWithSeconds() {
        StringBuffer temp = new StringBuffer();
        if (hour < 10)
            temp.append("0");
        temp.append(hour + ":");
        if (minute < 10)
            temp.append(0);
        temp.append(minute + ":");
        if (second < 10)
            temp.append(0);
        temp.append(second);
        return temp.toString();
    }
}
