/*
 * format hands the text to parse and falls back to the caller's text when the time is empty,
 * cannot be read, or the pattern is null. parse first takes an all-digit text as seconds or
 * milliseconds since 1970. It then tries the patterns from longest to shortest and keeps the first
 * that reads.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Re-writes a time given by the server (a date text, or seconds or milliseconds since 1970) in a pattern
 * for showing.
 */
public class DateFormatter {

	/**
	 * SimpleDateFormat.parse reads from the start and ignores text left over. The fullest pattern
	 * comes first, so a time of day is not dropped by a shorter pattern matching its front.
	 */
	private static final String[] SOURCE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** The time in the pattern, or the time as given when it cannot be read. */
	public static String format(String time, String pattern) {
		return format(time, pattern, time);
	}

	/** The time in the pattern, or fallback when it cannot be read. */
	public static String format(String time, String pattern, String fallback) {
		Date date = parse(time);
		if (date == null || pattern == null) {
			return fallback;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	private static Date parse(String time) {
		if (TextUtils.isEmpty(time)) {
			return null;
		}
		String text = time.trim();
		if (TextUtils.isDigitsOnly(text)) {
			try {
				// Digits beyond the long range throw here, which makes the whole time unreadable.
				long value = Long.parseLong(text);
				// ten digits or fewer: seconds
				return new Date(text.length() <= 10 ? value * 1000 : value);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// A text with only a date fails the first two patterns and is read by the third; a text
		// that none of them read yields null, and the fallback is returned.
		for (String p : SOURCE_PATTERNS) {
			try {
				return new SimpleDateFormat(p, Locale.getDefault()).parse(text);
			} catch (ParseException ignored) {
			}
		}
		return null;
	}
}
