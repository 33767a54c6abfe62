/*
 * Base list that registers itself as its own scroll listener and forwards each callback to
 * onScrollListener with itself as the list. ListView holds only one OnScrollListener, so a later
 * setOnScrollListener call would replace this one and cut off both onScrollListener and subclass
 * overrides; HomeListView's overrides call super to keep the forwarding.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Base of the home lists: a ListView that reports its scrolling, with itself as the list, to
 * {@link #onScrollListener}.
 */
public abstract class PLA_AbsListView extends ListView implements AbsListView.OnScrollListener {

	/** Hears this list's scrolling; may be null. */
	public ScrollStateListener onScrollListener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(this, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface ScrollStateListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
