/*
 * Drives zoom and pan of an ImageView through its image matrix: baseMatrix fits the picture,
 * suppMatrix holds the user's zoom and offset, and their product is drawn. onTouch feeds each
 * event to a scale detector, a drag handler and a tap detector; their callbacks change suppMatrix
 * and each change ends in checkAndDisplay, which pulls the picture back into bounds, records which
 * side edge is reached and applies the matrix. That edge state decides in onDrag whether the
 * parent may take over the drag. update must run whenever the picture or view size changes, and it
 * resets any zoom.
 */
package cn.pelderix.meetoftuhao.module.base.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.GestureListener;
import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.PhotoTouchHandler;
import cn.pelderix.meetoftuhao.module.base.view.photoview.gesture.TouchHandler;

/**
 * Makes the picture of an ImageView zoomable and movable: it is first fitted into the view; pinching zooms
 * it (1x to 4x), a double tap zooms in or back out, a zoomed picture can be dragged and flung. While the
 * picture can move no further sideways, a drag is left to the parent (e.g. a pager).
 */
public class PhotoViewAttacher implements View.OnTouchListener, GestureListener, View.OnLayoutChangeListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2.5f;
	private static final float MAX_SCALE = 4f;

	/**
	 * Which side edges of a wider-than-view picture touch the view's sides; EDGE_BOTH also covers
	 * a picture no wider than the view.
	 */
	private static final int EDGE_NONE = 0;
	private static final int EDGE_LEFT = 1;
	private static final int EDGE_RIGHT = 2;
	private static final int EDGE_BOTH = 3;

	private final ImageView imageView;
	// fits the picture into the view
	private final Matrix baseMatrix = new Matrix();
	// the user's zoom and move on top of it
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];

	private final TouchHandler dragHandler;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;
	private final OverScroller flingScroller;
	private FlingRunnable flingRunnable;
	private int scrollEdge = EDGE_BOTH;

	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		Context context = imageView.getContext();
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);

		dragHandler = new PhotoTouchHandler(context);
		dragHandler.setListener(this);
		flingScroller = new OverScroller(context);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// Coordinates are relative to the drawn picture: a tap 150 pixels right of a
					// 600-pixel-wide rect's left edge gives x = 0.25; taps outside the picture are
					// ignored.
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView, (e.getX() - rect.left) / rect.width(),
							(e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Example: at scale 1 the factor is 2.5 / 1 = 2.5; at scale 3 it is 1 / 3, so any
				// zoom at or above MID_SCALE snaps back to the fitted size.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				zoomBy(target / getScale(), e.getX(), e.getY());
				return true;
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/** Fits a new picture into the view, unzoomed. */
	public void update() {
		cancelFling();
		Drawable d = imageView.getDrawable();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		baseMatrix.reset();
		suppMatrix.reset();
		// With no picture, or before layout gives a size, baseMatrix stays identity;
		// onLayoutChange calls update again once the size changes.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		checkAndDisplay();
	}

	/** Current zoom: 1 is the fitted picture. */
	public float getScale() {
		suppMatrix.getValues(matrixValues);
		// The length of the x column, the square root of scaleX squared plus skewY squared, gives
		// the zoom even for a rotated matrix; without rotation it is just scaleX.
		return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
				+ matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		// A new touch halts a fling and claims the gesture from the parent; onDrag hands it back
		// when the picture is at an edge.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			cancelFling();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		scaleDetector.onTouchEvent(ev);
		// Single-finger drags go to dragHandler only while no pinch is running, so a pinch's
		// fingers do not also pan the picture.
		if (!scaleDetector.isInProgress() && ev.getPointerCount() == 1) {
			dragHandler.onTouchEvent(ev);
		}
		tapDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (scaleDetector.isInProgress()) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplay();

		ViewParent parent = imageView.getParent();
		if (parent != null && !dragHandler.isScaling()) {
			// The parent may intercept when the picture fits its width, or is at its left edge
			// with the finger moving right at least one pixel, or at its right edge moving left;
			// otherwise the photo keeps the drag.
			boolean atEdge = scrollEdge == EDGE_BOTH || (scrollEdge == EDGE_LEFT && dx >= 1f)
					|| (scrollEdge == EDGE_RIGHT && dx <= -1f);
			parent.requestDisallowInterceptTouchEvent(!atEdge);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		cancelFling();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		// The scroller works in offsets of the view into the picture: a rect 2000 wide in a
		// 1000-wide view with left at -300 starts at x = 300 and may range from 0 to 1000.
		int x = Math.round(-rect.left);
		int y = Math.round(-rect.top);
		// An axis where the picture fits gets min equal to max, so it does not move; if both axes
		// fit, no fling starts.
		int minX = x, maxX = x, minY = y, maxY = y;
		if (viewWidth < rect.width()) {
			minX = 0;
			maxX = Math.round(rect.width() - viewWidth);
		}
		if (viewHeight < rect.height()) {
			minY = 0;
			maxY = Math.round(rect.height() - viewHeight);
		}
		if (minX != maxX || minY != maxY) {
			flingScroller.fling(x, y, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY);
			flingRunnable = new FlingRunnable(x, y);
			imageView.postOnAnimation(flingRunnable);
		}
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float scale = getScale();
		// Example: scale 3 and factor 2 ask for 6, clamped to 4, so the matrix is scaled by 4 / 3
		// about the focus point.
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
		if (scale > 0 && target != scale) {
			suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
			checkAndDisplay();
		}
	}

	private void cancelFling() {
		if (flingRunnable != null) {
			flingScroller.forceFinished(true);
			imageView.removeCallbacks(flingRunnable);
			flingRunnable = null;
		}
	}

	private Matrix getDrawMatrix() {
		// Base first, then the user's change, so zoom and offset act in view coordinates on the
		// already fitted picture.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	private void checkAndDisplay() {
		keepInBounds();
		imageView.setImageMatrix(getDrawMatrix());
	}

	// a picture smaller than the view stays centred; a larger one leaves no gap at its sides
	private void keepInBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float viewWidth = getViewWidth();
		float viewHeight = getViewHeight();
		float dx = 0, dy = 0;
		// Example: a picture 600 high in a 1000-high view with top at 100 gets dy = (1000 - 600) /
		// 2 - 100 = 100, moving its top to 200 and centring it.
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2 - rect.left;
			scrollEdge = EDGE_BOTH;
		} else if (rect.left >= 0) {
			dx = -rect.left;
			scrollEdge = EDGE_LEFT;
		} else if (rect.right <= viewWidth) {
			dx = viewWidth - rect.right;
			scrollEdge = EDGE_RIGHT;
		} else {
			scrollEdge = EDGE_NONE;
		}
		suppMatrix.postTranslate(dx, dy);
	}

	private int getViewWidth() {
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int getViewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	private class FlingRunnable implements Runnable {
		private int currentX;
		private int currentY;

		FlingRunnable(int startX, int startY) {
			currentX = startX;
			currentY = startY;
		}

		@Override
		public void run() {
			if (flingRunnable != this || !flingScroller.computeScrollOffset()) {
				return;
			}
			int newX = flingScroller.getCurrX();
			int newY = flingScroller.getCurrY();
			// The picture moves opposite to the scroll offset: an offset that grows by 10 moves
			// the picture 10 pixels left or up.
			suppMatrix.postTranslate(currentX - newX, currentY - newY);
			checkAndDisplay();
			currentX = newX;
			currentY = newY;
			imageView.postOnAnimation(this);
		}
	}

	/** Hears a tap on the picture, with its place as fractions (0 to 1) of the picture's width and height. */
	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}
}
