package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

import android.view.MotionEvent;

/**
 * Turns the touch events of a view into drags and flings for a {@link GestureListener}.
 */
public interface TouchHandler {

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	boolean isDragging();

	void setListener(GestureListener listener);
}
