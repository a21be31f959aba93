package it.ixdevex.wer.utils;

import android.util.Base64;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

/**
 * Date and Time Utilities
 * 
 */
public final class FormatUtils {

	/**
	 * Format Date space separator
	 * 
	 * @param day
	 *            - the day
	 * @param month
	 *            - the month
	 * @param year
	 *            - the year
	 * @return the string formatted
	 */
	public static String formatDate(int day, int month, int year) {
		return formatDateTime(day, month, year, -1, -1);
	}

	/**
	 * Format Date and Time space separator
	 * 
	 * @param day
	 *            - the day
	 * @param month
	 *            - the month
	 * @param year
	 *            - the year
	 * @param hour
	 *            - the hour
	 * @param minute
	 *            - the minute
	 * @return the string formatted
	 */
	private static String formatDateTime(int day, int month, int year,
			int hour, int minute) {
		String date;
		String time;
		StringBuilder result = new StringBuilder();
		// Time
		if (hour != -1 && minute != -1) {
			time = " " + (hour > 9 ? hour : "0" + hour) + ":"
					+ (minute > 9 ? minute : "0" + minute) + ":00";
		} else {
			time = " 00:00:00";
		}
		// Date
		date = day > 9 ? year + "-" + (month + 1) + "-" + day : year + "-"
				+ (month + 1) + "-0" + day;
		return result.append(date + time).toString();
	}

	/**
	 * Format the timestamp to "yyyy-M-dd HH:mm:00"
	 */
	public static String formatTimestamp(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return formatDateTime(calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE));

	}

	/**
	 * Check if a string is empty
	 * 
	 * @param s
	 *            - the string to check
	 * @return true if empty or null
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Check if a string is not empty
	 * 
	 * @param s
	 *            - the string to check
	 * @return true if neither empty nor null
	 */
	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	/**
	 * Encode a string using Base64 algorithm
	 * 
	 * @param s
	 *            - the string to encode
	 * @return a Base64 encoded string
	 */
	public static String encodeCredential(String s) {
		String encryptedKey = "WER_CREDENTIAL";
		String encodedString = encryptedKey + s;
		return Base64.encodeToString(encodedString.getBytes(), Base64.DEFAULT);
	}

	/**
	 * Decode the given string using Base64 algorithm
	 * 
	 * @param s
	 *            - string to check
	 * @return the decoded string, or the given string if it carries no
	 *         credential prefix
	 */
	public static String decodeCredential(String s) {
		byte[] decoded = Base64.decode(s, Base64.DEFAULT);
		String decodedString = new String(decoded);
		if (decodedString.startsWith("WER_CREDENTIAL")) {
			return decodedString.substring(14, decodedString.length());
		} else {
			return s;
		}
	}

	/**
	 * Parse a Date String with the millisecond value between parenthesis
	 * 
	 * @param date
	 *            - date and time (ex: /Date(1313308503000+0200)/)
	 * @return date GMT+0 as millisecond time value
	 */
	public static Date parseDate(String date) {
		int firstChar = date.indexOf('(');
		firstChar++;
		int lastChar = date.indexOf(')');
		if (date.indexOf('+') != -1) {
			lastChar = date.indexOf('+');
		} else if (date.lastIndexOf('-') > firstChar) {
			lastChar = date.lastIndexOf('-');
		}
		Long dateMillis = Long.parseLong(date
				.substring(firstChar, lastChar));
		Timestamp timestamp = new java.sql.Timestamp(dateMillis);
		Date timeDate = new Date(timestamp.getTime());
		return timeDate;
	}

	/**
	 * Removes the characters reserved in file names, e.g. \ | < ( )
	 * 
	 * @param name
	 *            - name of file
	 * @return string of name without reserved char
	 */
	public static String removeReservedChars(String name) {
		char[] reservedChars = new char[] { '\\', '/', ':', '"', '*', '?', '<',
				'>', '|', '(', ')' };
		StringBuilder plainName = new StringBuilder();
		char[] charName = name.toCharArray();
		for (char currentChar : charName) {
			boolean isReservedChar = false;
			for (char reservedChar : reservedChars) {
				if (currentChar == reservedChar) {
					isReservedChar = true;
					break;
				}
			}
			if (!isReservedChar) {
				plainName.append(currentChar);
			}
		}
		return plainName.toString();
	}
	
	/**
	 * Parse the String to int. Return 1 if is impossible to parse.
	 */
	public static int parseIntOrOne(String timer) {
		int integer = 1;
		try {
			integer = Integer.parseInt(timer);
		} catch (NumberFormatException nbe) {
		}

		return integer;
	}
}
