/*
 * Draws the items around currentItem, shifted by scrollingOffset, and keeps that offset under one
 * row by moving currentItem whenever a whole row has passed. Drags move the labels directly.
 * Flings and taps run a Scroller that computeScroll turns into moveBy steps. Once the finger is up
 * and the Scroller stops, snap() slides the nearest item to the middle. startScrolling and
 * finishScrolling bracket each turn, telling the WheelListeners and, if the item changed, the
 * click listener.
 */
package cn.pelderix.meetoftuhao.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a vertical list of labels turned by dragging or flinging, that always comes to rest with
 * one item (the current item) in the middle. Cyclic wheels go round; others stop at their first and last
 * item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SNAP_DURATION = 400;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;

	private int itemColor = Color.GRAY;
	private int valueColor = Color.BLACK;
	private float itemSize;
	private float valueSize;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	// distance the items are moved from their rest place, in pixels
	private int scrollingOffset;
	private boolean scrolling;
	/**
	 * Tells computeScroll whether the Scroller runs a snap or a fling, which decides the sign of
	 * each step and what a stopped Scroller means.
	 */
	private boolean snapping;
	/**
	 * True between a touch's down and its up or cancel; the wheel never snaps while it is set.
	 */
	private boolean touching;
	/**
	 * Compared in finishScrolling, so that only a changed item is reported.
	 */
	private int itemAtScrollStart;
	/**
	 * Each frame moves by the change since this value, so it is zeroed whenever a fling or snap
	 * starts from 0.
	 */
	private int lastScrollerY;
	private Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<WheelListener> scrollListeners = new ArrayList<WheelListener>();
	private OnNowItemClickListener nowItemClickListener;

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		itemSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		valueSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setFakeBoldText(true);
		linePaint.setColor(Color.LTGRAY);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** Shows the given items; the current item stays where it was, or moves to the last item if there are fewer now. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		// For example, currentItem 7 becomes 4 with a new adapter of 5 items, and becomes 0 with
		// none.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Label of the current item. */
	public String getCurrentItemValue() {
		return adapter != null ? adapter.getItem(currentItem) : null;
	}

	/** Makes the given item current; an index outside the items counts round from the start. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = wrap(index, count);
		if (index != currentItem) {
			currentItem = index;
			scrollingOffset = 0;
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Curve of the movement that brings the wheel to rest on an item. */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public void setItemColor(int color) {
		itemColor = color;
		invalidate();
	}

	public void setValueColor(int color) {
		valueColor = color;
		invalidate();
	}

	/** Text size of the other items, in pixels. */
	public void setItemSize(int px) {
		itemSize = px;
		requestLayout();
		invalidate();
	}

	/** Text size of the current item, in pixels. */
	public void setValueSize(int px) {
		valueSize = px;
		requestLayout();
		invalidate();
	}

	public void addScrollListener(WheelListener listener) {
		scrollListeners.add(listener);
	}

	public void setNowitemClickListener(OnNowItemClickListener listener) {
		nowItemClickListener = listener;
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private static int wrap(int index, int count) {
		index %= count;
		return index < 0 ? index + count : index;
	}

	private int getItemHeight() {
		// Twice the larger text size: 34-pixel value text gives 68-pixel rows and a 340-pixel
		// wheel before padding.
		return (int) (Math.max(itemSize, valueSize) * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		valuePaint.setTextSize(valueSize);
		int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
		// The longest label measured in widths of the digit 0, at least four of them: 6 characters
		// at 10 pixels give 60 plus padding.
		int wanted = (int) (Math.max(maxLength, 4) * valuePaint.measureText("0")) + getPaddingLeft() + getPaddingRight();
		int width = resolveSize(Math.max(wanted, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;

		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}

		itemPaint.setColor(itemColor);
		itemPaint.setTextSize(itemSize);
		valuePaint.setColor(valueColor);
		valuePaint.setTextSize(valueSize);

		// One row more on each side than the two visible, so a label sliding in from the edge is
		// still drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = wrap(index, count);
			} else if (index < 0 || index >= count) {
				continue;
			}
			String label = adapter.getItem(index);
			if (label == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			// The middle label keeps the value style only while it is less than half a row out of
			// place.
			Paint paint = (i == 0 && Math.abs(scrollingOffset) < itemHeight / 2) ? valuePaint : itemPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(label, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		// Fed before the check below, so a fling or tap snap begun by this same up event leaves
		// the Scroller busy and no snap starts here.
		gestureDetector.onTouchEvent(event);
		if (!touching && scroller.isFinished()) {
			snap();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A finger landing on a moving wheel stops it where it is; computeScroll then waits
			// until the finger lifts.
			if (scrolling) {
				scroller.forceFinished(true);
				snapping = false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the old position minus the new one, so a downward drag is negative and,
			// negated, moves the items down.
			moveBy((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			int itemHeight = getItemHeight();
			// Limits the fling to the first and last item: 10 items, currentItem 3 and 40-pixel
			// rows give minY -120 and maxY 240.
			int maxY = cyclic ? Integer.MAX_VALUE : (getItemsCount() - 1 - currentItem) * itemHeight;
			int minY = cyclic ? -Integer.MAX_VALUE : -currentItem * itemHeight;
			lastScrollerY = 0;
			snapping = false;
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, minY, maxY);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			int itemHeight = getItemHeight();
			// A tap at y 170 on a 200-pixel view with 40-pixel rows gives round(1.75) = 2, and the
			// snap of -80 brings the item two below to the middle.
			int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
			if (rows == 0) {
				if (nowItemClickListener != null) {
					nowItemClickListener.onNowItemClick(getCurrentItemValue());
				}
			} else {
				startScrolling();
				startSnap(-rows * itemHeight);
			}
			return true;
		}
	};

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			itemAtScrollStart = currentItem;
			for (WheelListener l : scrollListeners) {
				l.onScrollStarted(this);
			}
		}
	}

	// moves the items by delta pixels (positive: down, towards the previous items)
	private void moveBy(int delta) {
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Division truncates toward zero, so only whole rows change currentItem. With 40-pixel
		// rows, currentItem 5 and a delta of 90, steps is 2, currentItem becomes 3 and 10 pixels
		// remain.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		if (cyclic) {
			pos = wrap(pos, count);
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
			// The pull past the first item is capped at half a row. currentItem 1 and a delta of
			// 100 give steps 1 and an offset of 60, then item 0 with 20 pixels of stretch.
			scrollingOffset = Math.min(scrollingOffset, steps * itemHeight + itemHeight / 2);
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
			scrollingOffset = Math.max(scrollingOffset, steps * itemHeight - itemHeight / 2);
		}
		scrollingOffset -= steps * itemHeight;
		currentItem = pos;
		invalidate();
	}

	// brings the nearest item to the middle
	private void snap() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		// Over half a row out, the neighbour is nearer. With 40-pixel rows an offset of 30 becomes
		// -10, and a snap of 10 brings the item above in; an offset of 15 just snaps back.
		if (Math.abs(offset) > itemHeight / 2) {
			offset += offset > 0 ? -itemHeight : itemHeight;
		}
		if (offset != 0) {
			startSnap(-offset);
		} else if (scrolling) {
			finishScrolling();
		}
	}

	private void startSnap(int distance) {
		lastScrollerY = 0;
		snapping = true;
		scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				// Snap distances already move the items the right way; fling positions started
				// with the velocity negated, so they are flipped back.
				moveBy(snapping ? delta : -delta);
			}
			postInvalidateOnAnimation();
		} else if (!touching) { // while the finger holds the wheel it comes to rest only when let go
			if (!snapping) {
				snap();
			} else {
				snapping = false;
				finishScrolling();
			}
		}
	}

	private void finishScrolling() {
		scrolling = false;
		scrollingOffset = 0;
		invalidate();
		for (WheelListener l : scrollListeners) {
			l.onScrollFinished(this);
		}
		// A drag that ends back on its starting item reports nothing here.
		if (currentItem != itemAtScrollStart && nowItemClickListener != null) {
			nowItemClickListener.onNowItemClick(getCurrentItemValue());
		}
	}

	/** Hears the item that is current once the wheel comes to rest on a new one, or when it is tapped. */
	public interface OnNowItemClickListener {
		void onNowItemClick(String item);
	}
}
