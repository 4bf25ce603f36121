package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void countdownsShowHoursMinutesSecondsAndTenths() {
        assertEquals("25:01:01", TimeUtils.formatClock(90_061_999));
        assertEquals("00:29:59.9", TimeUtils.formatDuration(1_799_950));
    }

    @Test
    public void serverTimesAreNormalizedOrRefused() {
        assertEquals("2024-03-05", TimeUtils.normalizeDate("2024-03-05 10:20:30"));
        assertEquals("2024-03-05 10:20", TimeUtils.normalizeDateTime("2024-03-05 10:20:30"));
        assertEquals("2024-03-05", TimeUtils.formatDateOnly(TimeUtils.parseDate("2024-03-05")));
        assertNull(TimeUtils.normalizeDate(""));
        assertNull(TimeUtils.parseDate(null));
    }
}
