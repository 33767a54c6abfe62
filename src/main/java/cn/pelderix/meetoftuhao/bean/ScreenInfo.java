/*
 * Reads the display metrics and the Android id only once, in the constructor, and derives the
 * image limits from them; later rotation or resizing is not reflected. All the dp helpers share
 * one rounding formula, and scale maps sizes designed for a 720-pixel-wide screen to this screen.
 */
package cn.pelderix.meetoftuhao.bean;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * The device's screen in pixels and its density, the image size limits derived
 * from it, and the device's id.
 */
public class ScreenInfo {
	public int screenWidth;
	public int screenHeight;
	public int width;
	public int height;
	public int widthPixels;
	/** Dots per inch of the screen. */
	public int density;
	/** Longest side an image may keep before it is scaled down. */
	public int maxImageSize;
	/** Longest side of a bitmap that is decoded into memory. */
	public int maxBitmapSize;
	/** Longest side of a picture that is shown without scaling. */
	public int imageSizeLimit;
	/** Longest side of a thumbnail. */
	public int thumbSize;
	public String id;
	public String deviceId;
	private float dpScale;

	public ScreenInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		width = screenWidth;
		height = screenHeight;
		widthPixels = screenWidth;
		density = metrics.densityDpi;
		dpScale = metrics.density;
		// Takes the longer side: on a 1080 x 1920 screen this is 1920, so maxBitmapSize is 3840
		// and thumbSize is 1080 / 4 = 270.
		maxImageSize = Math.max(screenWidth, screenHeight);
		maxBitmapSize = maxImageSize * 2;
		imageSizeLimit = maxImageSize;
		thumbSize = screenWidth / 4;
		id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceId = id;
	}

	public int dpToPx(int dp) {
		// Adds 0.5 and then truncates, to round to the nearest pixel: 3 dp at a scale of 1.5 gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dp * dpScale + 0.5f);
	}

	public int dipToPx(int dp) {
		return dpToPx(dp);
	}

	public int dp2px(int dp) {
		return dpToPx(dp);
	}

	public int toPx(int dp) {
		return dpToPx(dp);
	}

	/** A size given for a 720 pixels wide screen, scaled to this screen's width. */
	public int scale(int size) {
		// Multiplies before dividing so that integer division loses less: 100 on a 1080-wide
		// screen gives 108000 / 720 = 150.
		return size * width / 720;
	}
}
