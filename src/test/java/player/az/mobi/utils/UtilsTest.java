/*
 * Checks the two formatters the video list uses for duration and date.
 */
package player.az.mobi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void durationIsMinutesAndSeconds() {
        assertEquals("00:00", Utils.getDuration(0));
        assertEquals("00:05", Utils.getDuration(5000));
        assertEquals("01:05", Utils.getDuration(65000));
        assertEquals("10:00", Utils.getDuration(600000));
        // 3725000 ms is 3725 s, which is 62 min 5 s; minutes are not wrapped into hours.
        assertEquals("62:05", Utils.getDuration(3725000));
    }

    @Test
    public void dateIsTheLocalesDateAndTheTime() {
        TimeZone zone = TimeZone.getDefault();
        // getDate follows the default time zone, so UTC is set for the check and the old zone
        // restored in finally. 1765900000 s falls at 15:46:40 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("12/16/25 15:46:40", Utils.getDate(1765900000L));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
