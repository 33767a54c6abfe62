/*
 * Passes the strings unchanged to WheelAdapter, which does all the work.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * A wheel adapter over an array of strings.
 */
public class StringWheelAdapter extends WheelAdapter {

	public StringWheelAdapter(String[] items) {
		super(items);
	}
}
