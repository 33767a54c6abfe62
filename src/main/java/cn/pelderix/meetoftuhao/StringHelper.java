/*
 * Offers one static helper that returns its argument unchanged, null included. The private
 * constructor keeps the class from being instantiated.
 */
package cn.pelderix.meetoftuhao;

/**
 * The app keeps its own string constants hidden; each call site holds its string in the form given.
 * {@link #decode(String)} hands that string back as it is.
 */
public final class StringHelper {

	private StringHelper() {
	}

	public static String decode(String text) {
		return text;
	}
}
