/*
 * Holds shared date-format patterns and two helpers: one returns the default time zone's ID, the
 * other the current instant as an ISO-8601 string in UTC.
 */
package app.feedback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class DateUtils {

	/**
	 * hh gives the hour as 1 to 12 with no am/pm marker, unlike HH in dateTimeFormat.
	 */
	public static final SimpleDateFormat dateTimeFormat12h = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * This shared format keeps the default time zone; only the formatter inside getIsoTimestamp is
	 * set to UTC.
	 */
	public static final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static TimeZone timeZone = null;

	public static String getTimeZoneId()
	{
		return TimeZone.getDefault().getID();
	}

	/**
	 * @return the current time, in an ISO date-time string
	 */
	public static String getIsoTimestamp() {
		// A new formatter is made on each call and pinned to UTC, so the trailing literal 'Z'
		// matches the zone of the printed time.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return utcFormat.format(Calendar.getInstance().getTime());
	}



}
