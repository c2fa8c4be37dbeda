/*
 * Parses a date with the given pattern in the US locale, building a new formatter on each call and
 * returning null instead of throwing when the text does not match.
 */
package jp.qualevel.procguide.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** 日付処理 */
public final class DateUtils {

	/** null when the value does not match the format */
	public static Date string2Date(String value, String format) {
		try {
			return new SimpleDateFormat(format, Locale.US).parse(value);
		}
		catch (ParseException e) {
			return null;
		}
	}
}
