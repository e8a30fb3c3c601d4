/*
 * Parses strings into numbers or dates, returning the caller's default instead of throwing on null
 * or malformed input, and formats dates back.
 */
package mami.pregnant.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Convert {
	public static int parseInt(String s, int dValue) {
		try {
			dValue = Integer.parseInt(s);
		} catch (Exception e) {
		}

		return dValue;
	}

	public static double parseDouble(String s, double dValue) {
		try {
			dValue = Double.parseDouble(s);
		} catch (Exception e) {
		}

		return dValue;
	}

	public static float parseFloat(String s, float dValue) {
		try {
			dValue = Float.parseFloat(s);
		} catch (Exception e) {
		}

		return dValue;
	}

	public static long parseLong(String s, long dValue) {
		try {
			dValue = Long.parseLong(s);
		} catch (Exception e) {
		}

		return dValue;
	}

	
	public static Date parseDate(String str, Date dValue) {
		try {
			// Accepts text such as "2013-05-01 14:30"; a formatter is built per call because
			// SimpleDateFormat instances are not safe to share between threads.
			dValue = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str);
		} catch (Exception e) {
		}

		return dValue;
	}

	public static String toString(Date date) {
		// Same pattern as parseDate; a null date gives an empty string.
		return (date != null) ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date) : "";
	}
}
