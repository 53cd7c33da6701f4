package lorlador.mobile.dani.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalendarToolTest {

    private static String gregorian(int y, int m, int d) {
        CalendarTool tool = new CalendarTool();
        tool.setIranianDate(y, m, d);
        return tool.getGregorianDate();
    }

    /** Tools.getGregorianDate's callers parse the result with SimpleDateFormat("yyyy/MM/dd"). */
    @Test
    public void givesZeroPaddedSlashSeparatedGregorianDate() {
        assertEquals("2024/03/20", gregorian(1403, 1, 1));
        assertEquals("2025/03/20", gregorian(1403, 12, 30));
        assertEquals("2019/10/08", gregorian(1398, 7, 16));
    }
}
