/*
 * Static helpers that format, parse and truncate dates with SimpleDateFormat patterns; each call
 * builds a new formatter, since SimpleDateFormat is not thread-safe.
 */
package tool.basic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final String PATTERN_YYYYMMDD = "yyyy-MM-dd";
	public static final String PATTERN_YYYYMM = "yyyy-MM";
	public static final String PATTERN_YYYY = "yyyy";
	public static final String PATTERN_MM = "MM";
	public static final String PATTERN_DD = "dd";

	/** d 为 null 时返回 "" */
	public static String formatDate(Date d, String pattern) {
		return d == null ? "" : new SimpleDateFormat(pattern).format(d);
	}

	/** 按 pattern 解析后再按 pattern 输出（如 2024-1-5 -> 2024-01-05） */
	public static String formatDate(String d, String pattern) throws ParseException {
		return formatDate(parse(d, pattern), pattern);
	}

	public static Date parse(String s, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(s);
	}

	/** 截到 pattern 的精度，如 yyyy-MM 得到当月第一天 */
	public static Date parse(Date d, String pattern) throws ParseException {
		// Example: 2024-03-15 10:20 with "yyyy-MM" formats to "2024-03", which parses back as
		// 2024-03-01 00:00.
		return parse(formatDate(d, pattern), pattern);
	}

	public static int getWeekOfYear(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// Week numbers follow the default locale's Calendar rules for the first day of the week
		// and the minimal days in the first week.
		return c.get(Calendar.WEEK_OF_YEAR);
	}
}
