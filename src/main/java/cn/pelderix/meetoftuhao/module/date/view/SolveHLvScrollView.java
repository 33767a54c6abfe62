/*
 * Vertical ScrollView that lets go of a gesture once it is mainly horizontal, so a horizontal
 * child such as HorizontalListView keeps the events and scrolls itself.
 */
package cn.pelderix.meetoftuhao.module.date.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 竖向滚动视图：横向滑动时不拦截触摸事件，让里面的HorizontalListView自己滑动
 */
public class SolveHLvScrollView extends ScrollView {

	private float downX;
	private float downY;
	private int touchSlop;

	public SolveHLvScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movement below the system touch slop is not treated as a drag in either direction.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down point is the reference for the whole gesture, so the distances add up
			// across ACTION_MOVE events.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// For example, with slop 16, a move of 30 across and 10 down is not intercepted. Any
			// other move falls back to ScrollView's own decision.
			if (dx > touchSlop && dx > dy) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
