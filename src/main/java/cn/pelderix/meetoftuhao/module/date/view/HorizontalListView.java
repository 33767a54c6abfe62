/*
 * AdapterView that places adapter items left to right and keeps only the children that overlap the
 * viewport [offsetX, offsetX + width). Items that leave the viewport are queued and later passed
 * back to getView as convertView. All movement goes through layout: drag and fling change offsetX
 * or the Scroller and then request a layout, and onLayout reads the scroller, clamps, fills,
 * positions, and posts itself again while a fling runs. firstIndex and firstLeft anchor the first
 * attached child. maxX stays unknown until the last item has been measured. dispatchTouchEvent
 * passes every event to a GestureDetector and cancels the children's touch once a drag starts.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向列表：按适配器从左到右排列子项，可拖动、惯性滑动，单击子项回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int firstIndex;// 第一个子项在适配器中的位置
	/**
	 * Content coordinate, where 0 is the left edge of item 0. Child i starts at firstLeft plus the
	 * widths and dividers of the children before it.
	 */
	private int firstLeft;// 第一个子项左边缘在整条列表中的坐标
	/**
	 * Left edge of the viewport in content coordinates. Layout clamps it to the range [0, maxX].
	 */
	private int offsetX;// 当前滑动距离
	/**
	 * Largest allowed offsetX. It stays at MAX_VALUE until the last item has been laid out, so
	 * until then only the left bound is enforced.
	 */
	private int maxX = Integer.MAX_VALUE;
	private int dividerWidth;
	private boolean needScroll = true;
	/**
	 * Set by the observer and by setDividerWidth. The next layout then recycles every child and
	 * restarts from item 0, but keeps offsetX.
	 */
	private boolean dataChanged;
	/**
	 * scrolling is set once onScroll runs during the current gesture. childrenCancelled is set
	 * after children have been sent the cancel. Both are reset on ACTION_DOWN.
	 */
	private boolean scrolling;
	private boolean childrenCancelled;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	/**
	 * Reuse queue shared by layout, setSelection and onMeasure. A view is handed to getView for
	 * any position, whatever its view type.
	 */
	private LinkedList<View> recycled = new LinkedList<View>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
		}
	};

	/**
	 * Posted after each layout while a fling runs, so layout keeps running frame by frame until
	 * the Scroller finishes.
	 */
	private Runnable relayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/** 是否允许左右滑动 */
	public void setIsNeedScroll(boolean needScroll) {
		this.needScroll = needScroll;
	}

	/** 子项之间的间距 */
	public void setDividerWidth(int width) {
		dividerWidth = width;
		// Every child's position depends on the divider, so the next layout rebuilds all of them.
		dataChanged = true;
		requestLayout();
	}

	/** 滑动到指定距离 */
	public void scrollToOffset(int x) {
		// Stops any fling so the next layout does not overwrite the new offset with the scroller's
		// position. Only the lower bound is applied here; layout clamps to maxX later.
		scroller.forceFinished(true);
		offsetX = Math.max(0, x);
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter drops all children and queued views, so views from the old adapter are
		// never reused.
		removeAllViewsInLayout();
		recycled.clear();
		firstIndex = 0;
		firstLeft = 0;
		offsetX = 0;
		maxX = Integer.MAX_VALUE;
		scroller.forceFinished(true);
		// There are no children left to rebuild, so no data-change pass is needed.
		dataChanged = false;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// 横向列表没有选中项
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		// Sums the measured width plus divider of every item before position. For example, widths
		// 100 and 120 with divider 10 give an offset of 240 for position 2. Each view fetched here
		// goes back to the queue without being attached.
		int x = 0;
		for (int i = 0; i < position; i++) {
			View child = adapter.getView(i, recycled.poll(), this);
			measureChild(child);
			x += child.getMeasuredWidth() + dividerWidth;
			recycled.offer(child);
		}
		scrollToOffset(x);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When the height is not exact, it is taken from the first item: the first attached child,
		// or else a view fetched for position 0. Before the first layout getHeight() is 0, so that
		// view is measured with an unspecified height.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
				&& adapter.getCount() > 0) {
			View child = getChildCount() > 0 ? getChildAt(0) : adapter.getView(0, recycled.poll(), this);
			// Only a detached view is measured and returned to the queue. An attached child keeps
			// the measurement from its last layout.
			if (child.getParent() == null) {
				measureChild(child);
				recycled.offer(child);
			}
			int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			return;
		}
		// A data change removes all children and restarts from item 0 with maxX unknown. offsetX
		// is kept and clamped again below.
		if (dataChanged) {
			while (getChildCount() > 0) {
				recycle(getChildCount() - 1);
			}
			firstIndex = 0;
			firstLeft = 0;
			maxX = Integer.MAX_VALUE;
			dataChanged = false;
		}
		// Moves the offset forward to where the running fling is now.
		if (scroller.computeScrollOffset()) {
			offsetX = scroller.getCurrX();
		}
		clampOffset();
		fillChildren();
		// maxX may only become known inside fillChildren, when the last item is added. If the
		// offset is past it, the offset is clamped and the fill runs again so the viewport is not
		// left empty past the end.
		if (offsetX > maxX) {
			offsetX = maxX;
			fillChildren();
		}
		positionChildren();
		if (!scroller.isFinished()) {
			post(relayout);
		}
	}

	/**
	 * Stops any fling when a bound is reached. While maxX is MAX_VALUE the second check can never
	 * be true.
	 */
	private void clampOffset() {
		if (offsetX <= 0) {
			offsetX = 0;
			scroller.forceFinished(true);
		}
		if (offsetX >= maxX) {
			offsetX = maxX;
			scroller.forceFinished(true);
		}
	}

	/** 去掉看不见的子项，补上新露出的子项 */
	private void fillChildren() {
		int width = getWidth();
		int count = adapter.getCount();
		// A firstIndex past the end, for example after the data shrank, resets the anchor to the
		// start.
		if (firstIndex > count) {
			firstIndex = 0;
			firstLeft = 0;
		}
		// 左边看不见的
		while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= offsetX) {
			firstLeft += getChildAt(0).getMeasuredWidth() + dividerWidth;
			firstIndex++;
			recycle(0);
		}
		// 右边补齐
		int nextLeft = firstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			nextLeft += getChildAt(i).getMeasuredWidth() + dividerWidth;
		}
		int nextIndex = firstIndex + getChildCount();
		// Appends items until the viewport's right edge is covered or there are no items left.
		while (nextLeft < offsetX + width && nextIndex < count) {
			View child = obtainChild(nextIndex, -1);
			int childRight = nextLeft + child.getMeasuredWidth();
			if (nextIndex == count - 1) {
				// The last item sets maxX so that its right edge lines up with the viewport's
				// right edge. For example, a right edge of 900 in a 400-wide view gives 500.
				// Content narrower than the view gives 0.
				maxX = Math.max(0, childRight - width);
			}
			nextLeft = childRight + dividerWidth;
			nextIndex++;
			// When the only attached child is still left of the viewport, as after a rebuild at a
			// large offset, it is dropped and the anchor moves past it. This way the first kept
			// child is a visible one.
			if (childRight <= offsetX && getChildCount() == 1) {
				// 仍在可见区域左侧
				firstLeft = nextLeft;
				firstIndex = nextIndex;
				recycle(0);
			}
		}
		// 左边补齐
		while (firstLeft > offsetX && firstIndex > 0) {
			firstIndex--;
			View child = obtainChild(firstIndex, 0);
			firstLeft -= child.getMeasuredWidth() + dividerWidth;
		}
		// 右边看不见的
		int x = firstLeft;
		int visible = 0;
		while (visible < getChildCount() && x < offsetX + width) {
			x += getChildAt(visible).getMeasuredWidth() + dividerWidth;
			visible++;
		}
		while (getChildCount() > visible && getChildCount() > 1) {
			recycle(getChildCount() - 1);
		}
	}

	private void positionChildren() {
		// Turns content coordinates into view coordinates by subtracting offsetX and adding the
		// left padding.
		int x = firstLeft - offsetX + getPaddingLeft();
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, top, x + w, top + child.getMeasuredHeight());
			x += w + dividerWidth;
		}
	}

	/**
	 * index -1 appends the child and 0 puts it in front. A view without layout params gets
	 * wrap_content width and match_parent height.
	 */
	private View obtainChild(int position, int index) {
		View child = adapter.getView(position, recycled.poll(), this);
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		// Adding with preventRequestLayout true means attaching the child during layout does not
		// trigger another layout pass.
		addViewInLayout(child, index, params, true);
		measureChild(child);
		return child;
	}

	private void measureChild(View child) {
		LayoutParams params = child.getLayoutParams();
		// Space available for children's height. It is 0 or less before this view has been laid
		// out.
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// A positive fixed width is used exactly. wrap_content, match_parent or no params all
		// measure unspecified, so the item picks its own width.
		int widthSpec = params != null && params.width > 0
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec;
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (height <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params == null || params.height == LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private void recycle(int index) {
		View child = getChildAt(index);
		// Removed without requesting a layout, then queued for reuse by getView.
		removeViewInLayout(child);
		recycled.offer(child);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 子项自己的点击照常分发，同时交给手势识别处理滑动和单击；开始滑动后取消子项的这次触摸
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			scrolling = false;
			childrenCancelled = false;
		}
		// The detector sees each event first, so onScroll can set scrolling before this method
		// decides whether the children get the event.
		boolean handled = gestureDetector.onTouchEvent(ev);
		// After the cancel has been sent, the rest of the gesture is consumed here and no longer
		// reaches the children.
		if (childrenCancelled) {
			return true;
		}
		// The first event after a drag starts is copied and sent to the children as ACTION_CANCEL,
		// so their pressed state and any pending click are dropped. The copy is recycled right
		// after.
		if (scrolling) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			childrenCancelled = true;
			return true;
		}
		// Before any drag the children get the events as usual and can handle their own clicks.
		// The result is true if either the children or the detector handled the event.
		return super.dispatchTouchEvent(ev) || handled;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops the fling. Returning true makes the detector go on to report the
			// scroll, fling and tap that follow.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!needScroll) {
				return false;
			}
			ViewGroup parent = (ViewGroup) getParent();
			// When the horizontal movement is larger, the parent is asked to stop intercepting, so
			// a vertical scroller does not take the gesture.
			if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			scrolling = true;
			// distanceX is positive when the finger moves left, so the offset grows and the
			// content moves left. Layout clamps the result.
			offsetX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!needScroll) {
				return false;
			}
			// The velocity is negated because a leftward fling, which has negative velocityX,
			// should increase the offset. While maxX is unknown the fling may run up to four
			// widths ahead, and layout clamps it once maxX is found.
			scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? offsetX + getWidth() * 4 : maxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Only x is tested against each child's bounds. The adapter position is firstIndex
			// plus the child's index.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = firstIndex + i;
					performItemClick(child, position, adapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};
}
