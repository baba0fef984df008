package app.support;

import java.util.Locale;
import java.util.TimeZone;

public abstract class TimeZoneUtils {

    public static class TimeZoneInfo {
        public String offset;
        public String zoneId;

        public TimeZoneInfo(String offset, String zoneId) {
            this.offset = offset;
            this.zoneId = zoneId;
        }
    }

    /**
     * Returns device current UTC offset in fractional hours.
     * Examples:
     *   +05:30 (India)      → 5.5
     *   +03:00 (Riyadh)     → 3.0
     *   -08:00 (California) → -8.0
     */
    public static float getUtcOffsetHours() {

        TimeZone timeZone = TimeZone.getDefault();

        // getOffset at the current instant includes daylight saving. For example, -12600000 ms /
        // 3600000 = -3.5.
        int offsetMillis = timeZone.getOffset(System.currentTimeMillis());

        return offsetMillis / 3_600_000f;
    }

    public static TimeZoneInfo getCurrentTimeZone() {
        TimeZone timeZone = TimeZone.getDefault();

        // Get the raw offset in milliseconds from GMT
        int offsetMillis = timeZone.getRawOffset();

        // Convert milliseconds to hours and minutes
        int hours = offsetMillis / (60 * 60 * 1000);
        // Hours truncate toward zero and the minutes are made positive. For -03:30, -12600000 ms
        // gives hours -3 and minutes 30, so the result is "-03:30". This uses the raw offset, so
        // daylight saving is not included.
        int minutes = Math.abs((offsetMillis / (60 * 1000)) % 60);

        // Format as +05:00 or -05:00
        String offset = String.format(Locale.US, "%+03d:%02d", hours, minutes);

        // TZId like "Asia/Kolkata" or "America/New_York"
        String zoneId = timeZone.getID();

        return new TimeZoneInfo(offset, zoneId);
    }

}
