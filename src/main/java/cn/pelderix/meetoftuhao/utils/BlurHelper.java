/*
 * blur reads all pixels into one int array and runs three rounds of two boxBlur calls. Each round
 * does rows from pixels into buffer, then columns from buffer back into pixels, so the result
 * always ends in pixels for setPixels. boxBlur keeps a running sum per channel over a sliding
 * window instead of adding the window up at each pixel. clamp repeats the edge pixel past either
 * end, and index maps a line and position to the row-major offset for either direction.
 */
package cn.pelderix.meetoftuhao.utils;

import android.graphics.Bitmap;

/**
 * Blurs a picture (behind headers and splash pictures): a box blur run three times across rows and
 * columns, which comes close to a gaussian blur of the given radius.
 */
public class BlurHelper {

	/**
	 * @param reuse blur the bitmap itself when it is mutable; otherwise a blurred copy is made
	 * @return the blurred bitmap
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean reuse) {
		// The copy is a mutable ARGB_8888 bitmap, which setPixels needs; an immutable source is
		// always copied, even with reuse set.
		Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the bitmap untouched, which is still a new copy unless the
		// source was reused.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] buffer = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, w, h, radius, true);
			boxBlur(buffer, pixels, w, h, radius, false);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box blur pass along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		// For radius 2 the window is 5, and each output channel is the window sum divided by 5
		// with the remainder dropped.
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int a = 0, r = 0, g = 0, b = 0;
			// Primes the sums for position 0; the clamped indexes count the first pixel radius + 1
			// times.
			for (int i = -radius; i <= radius; i++) {
				int p = src[index(line, clamp(i, length), w, horizontal)];
				// >>> keeps alpha in 0..255 instead of letting the sign bit make it negative.
				a += p >>> 24;
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
						| ((g / window) << 8) | (b / window);
				// After writing position i, the sample at i - radius leaves the window and the one
				// at i + radius + 1 enters, which gives the sums for i + 1.
				int out = src[index(line, clamp(i - radius, length), w, horizontal)];
				int in = src[index(line, clamp(i + radius + 1, length), w, horizontal)];
				a += (in >>> 24) - (out >>> 24);
				r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				b += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
