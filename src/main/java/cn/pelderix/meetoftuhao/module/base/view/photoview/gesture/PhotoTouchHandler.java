/*
 * Turns a stream of single-pointer touch events into drag and fling callbacks on a listener.
 * ACTION_DOWN records the start point and begins velocity tracking. Each ACTION_MOVE measures the
 * distance from the last recorded point, and once that distance passes the touch slop, every later
 * move reports its delta through onDrag. ACTION_UP turns the tracked movement into a velocity and
 * may report a fling, and both UP and CANCEL release the tracker. setListener must be called
 * before a drag starts, because onDrag and onFling are called on the listener without a null
 * check.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import cn.pelderix.meetoftuhao.StringHelper;
import frame.storage.Logger;

public class PhotoTouchHandler implements TouchHandler {
    private static final String TAG = StringHelper.decode("");

    /**
     * Lives only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, when it is recycled and set to
     * null, and every use of it checks for null.
     */
    private VelocityTracker velocityTracker;
    protected GestureListener listener;
    private boolean isDragging;

    /**
     * Last point reported to the listener. Until dragging starts it stays at the down point, so
     * the slop test measures total travel from there rather than per-move steps.
     */
    float lastX;
    float lastY;

    final float touchSlop;
    final float minFlingVelocity;

    @SuppressWarnings("deprecation")
    public PhotoTouchHandler(Context context) {

        final ViewConfiguration configuration = ViewConfiguration
                .get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    float getEventX(MotionEvent event) {
        return event.getX();
    }

    float getEventY(MotionEvent event) {
        return event.getY();
    }

    @Override
    public boolean isScaling() {
        return false;
    }

    @Override
    public boolean isDragging() {
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                } else {
                    Logger.getInstance().log(TAG, StringHelper.decode(""));
                }
                lastX = getEventX(event);
                lastY = getEventY(event);
                isDragging = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = getEventX(event);
                final float y = getEventY(event);
                final float dx = x - lastX;
                final float dy = y - lastY;

                // Example: with a touch slop of 8 px, a move of dx 6 and dy 6 gives about 8.49, so
                // dragging starts and that whole move is reported at once.
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (isDragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;

                    if (null != velocityTracker) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    if (null != velocityTracker) {
                        lastX = getEventX(event);
                        lastY = getEventY(event);

                        // Compute velocity in pixels per second
                        velocityTracker.addMovement(event);

                        // Units of 1000 give pixels per second. The fling fires when the faster
                        // axis reaches the minimum; for example, vX -300 and vY 50 against a
                        // minimum of 150 fire it, and the listener receives the negated values 300
                        // and -50.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity();
                        final float vY = velocityTracker.getYVelocity();

                        // If the velocity is at least minVelocity, perform
                        // a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY
                            );
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }

        // Returns true for every event so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }
}
