/*
 * WheelView calls both once per turn, the start always before the finish.
 */
package cn.pelderix.meetoftuhao.view.wheel;

/**
 * Hears when the user starts turning a wheel and when it has come to rest on an item.
 */
public interface WheelListener {

	void onScrollStarted(WheelView wheel);

	void onScrollFinished(WheelView wheel);
}
