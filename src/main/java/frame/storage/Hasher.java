/*
 * Turns a string into the hex form of its MD5 digest. The text's UTF-8 bytes are digested, each
 * byte becomes two lower-case hex digits, and the result is upper-cased on request; the
 * one-argument form always gives lower case.
 */
package frame.storage;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex text: request signatures, cache file names, the settings pass check.
 */
public class Hasher {

	public static String hash(String text) {
		return hash(text, false);
	}

	/** MD5 of the UTF-8 bytes of text, as hex digits (upper case when upperCase is set). */
	public static String hash(String text, boolean upperCase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// String.valueOf makes a null text digest as the four letters "null" rather than
			// throw.
			byte[] bytes = md.digest(String.valueOf(text).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(bytes.length * 2);
			for (byte b : bytes) {
				// The mask after the shift keeps a negative byte's sign bits out. Byte 0xA3 gives
				// the digits a and 3, so a 16-byte digest always yields 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			String hex = sb.toString();
			return upperCase ? hex.toUpperCase() : hex;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
