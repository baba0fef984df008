package datetime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats the server's "yyyy-MM-dd'T'HH:mm:ss" timestamps (UTC) with the store's date-time
 * format, which is written in .NET style ("tt" for AM/PM). A date that can't be read is returned
 * as it came.
 */
public class DateFormatUtils {

    public static String formatDateTime(String date, String format, boolean toLocal) {
        return format(date, toJavaPattern(format), toLocal);
    }

    /** Shows the month by its short name. */
    public static String formatDateTimeTruncateMonth(String date, String format, boolean toLocal) {
        return format(date, toJavaPattern(format).replaceAll("M+", "MMM"), toLocal);
    }

    /** Shows the date part of the format alone. */
    public static String formatDateTruncateTime(String date, String format, boolean toLocal) {
        String pattern = toJavaPattern(format);
        int time = 0;
        while (time < pattern.length() && "hHkK".indexOf(pattern.charAt(time)) < 0) time++;
        return format(date, pattern.substring(0, time).trim(), toLocal);
    }

    private static String toJavaPattern(String format) {
        return format.replace("tt", "a").replace("t", "a");
    }

    private static String format(String date, String pattern, boolean toLocal) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date parsed = parser.parse(date);
            SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.ENGLISH);
            out.setTimeZone(toLocal ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
            return out.format(parsed);
        } catch (Exception e) {
            return date;
        }
    }
}
