/*
 * Calendar-day comparison in the default time zone, plus millisecond constants that the static
 * block sets when the class loads.
 */
package app.util;

import java.util.Calendar;

public abstract class DateUtils {
    public static int MS_PER_SECOND;
    public static int MS_PER_HOUR;
    public static int MS_PER_DAY;

    public static boolean isSameOrBeforeDay(long startMillis, long otherMillis, int days) {
        Calendar calendar = Calendar.getInstance();
        // The long cast stops days * MS_PER_DAY from overflowing an int. Days are added as fixed
        // 24-hour spans, and the time of day is then truncated to midnight.
        calendar.setTimeInMillis(startMillis + (long)days * MS_PER_DAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // The millisecond field is cleared as well.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(otherMillis);
        // True when otherMillis is at or after the start of the target day. For example, a start
        // at 15:00 with days = 1 gives next-day 00:00, so an other time of next-day 08:00 returns
        // true.
        return calendar.compareTo(calendar1) <= 0;
    }

    static  {
        MS_PER_SECOND = 1000;
        MS_PER_HOUR = 60 * 60 * 1000;
        // 86,400,000 still fits in an int.
        MS_PER_DAY = 24 * 60 * 60 * 1000;
    }
}
