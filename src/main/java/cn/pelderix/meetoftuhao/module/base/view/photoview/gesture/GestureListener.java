package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

/**
 * Hears the drags and flings a {@link TouchHandler} makes out of touch events.
 */
public interface GestureListener {

	/** The finger moved by (dx, dy) pixels. */
	void onDrag(float dx, float dy);

	/** The finger left at (startX, startY) moving fast; velocities are in pixels per second, opposite to the finger. */
	void onFling(float startX, float startY, float velocityX, float velocityY);
}
