/*
 * Adds pull-to-refresh and load-more to a single-column list. A header row at position 0, hidden
 * by a negative top padding, is pulled into view by onTouchEvent, which moves headState from DONE
 * through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING when released past the header's
 * height; updateHeader draws each state. A footer row, added once a load listener is set, runs
 * startLoadMore when tapped or when scrolling stops with the end in view. The screen must call
 * stopRefresh or stopLoadMore when its work ends, since until then the header stays open or
 * further loads are refused.
 */
package cn.pelderix.meetoftuhao.module.base.view.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * The home lists: pulled down from the top it refreshes, and at its end it loads more items (by itself, or
 * when its footer is tapped). The screen tells it when a refresh or a load is over.
 */
public class HomeListView extends PLA_ListView {

	/**
	 * Header states; headState holds one, and updateHeader draws whichever is current.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	// finger distance per pixel the header moves
	private static final int PULL_RATIO = 3;

	/** 1: after a refresh the list goes back to its first item. */
	public int refreshMode;
	/** 1: more items load by themselves when the end shows; otherwise a tap on the footer loads them. */
	public int loadMode = 1;

	private LinearLayout headView;
	private ImageView headArrow;
	private ProgressBar headProgress;
	private TextView headTipsText;
	/**
	 * Measured once before layout; the header is hidden by a top padding of minus this value and
	 * fully shown at padding zero.
	 */
	private int headHeight;
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;

	private View footerView;
	private TextView footerText;
	private ProgressBar footerProgress;

	private int headState = DONE;
	/**
	 * True from startLoadMore until stopLoadMore; while set no second load starts and pulls to
	 * refresh are ignored.
	 */
	private boolean loadingMore;
	private boolean canRefresh;
	private boolean canLoadMore;
	/**
	 * Set when a touch starts or passes over the list's top, so a pull is measured from
	 * touchStartY, where the header came into view, not from where the finger first went down.
	 */
	private boolean pullStarted;
	/**
	 * Set on entering RELEASE_TO_REFRESH so that going back to PULL_TO_REFRESH plays the flip-down
	 * animation once; cleared at the end of each touch.
	 */
	private boolean headFlipped;
	private int touchStartY;
	private int firstVisibleItem;
	/**
	 * Whether the last scroll showed the final row, header and footer included; read when
	 * scrolling stops.
	 */
	private boolean endVisible;

	private RefreshListener refreshListener;
	private LoadMoreListener loadMoreListener;
	private ScrollPositionListener positionListener;

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpHeader(context);
	}

	private void setUpHeader(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listhead, null);
		headArrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// Not selectable, so it takes no focus or clicks; it occupies position 0, which is why
		// scrollToPosition adds getHeaderViewsCount.
		addHeaderView(headView, null, false);

		flipUpAnim = new RotateAnimation(0f, -180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(new LinearInterpolator());
		flipUpAnim.setDuration(250);
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(new LinearInterpolator());
		flipDownAnim.setDuration(250);
		flipDownAnim.setFillAfter(true);
	}

	/** Puts the list back to its first state: header hidden, nothing loading. */
	public void init() {
		pullStarted = false;
		headFlipped = false;
		headState = DONE;
		updateHeader();
		loadingMore = false;
		updateFooter();
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	/** Whether the list offers more items at its end (shows its footer). */
	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		if (canLoadMore) {
			// The footer is built once and kept, so turning load-more off and on again reuses the
			// same view and click handler.
			if (footerView == null) {
				footerView = LayoutInflater.from(getContext()).inflate(R.layout.listfooter_more, null);
				footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
				footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
				footerView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startLoadMore();
					}
				});
			}
			if (getFooterViewsCount() == 0) {
				addFooterView(footerView);
			}
			updateFooter();
		} else if (footerView != null && getFooterViewsCount() > 0) {
			removeFooterView(footerView);
		}
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** Who loads more items; setting one offers more items, null offers none. */
	public void setOnLoadListener(LoadMoreListener listener) {
		loadMoreListener = listener;
		setCanLoadMore(listener != null);
	}

	public void setOnMyScroll(ScrollPositionListener listener) {
		positionListener = listener;
	}

	/** Shows the header refreshing and asks for a refresh, as a pull would. */
	public void startRefresh() {
		// Jumping to the top brings the header, unpadded by updateHeader, into view.
		setSelection(0);
		headState = REFRESHING;
		updateHeader();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** The refresh is over: hides the header. */
	public void stopRefresh() {
		headState = DONE;
		updateHeader();
		// With refreshMode 1 the list also returns to its top once the header is hidden; otherwise
		// it keeps its position.
		if (refreshMode == 1) {
			setSelection(0);
		}
	}

	/** Same as {@link #stopRefresh()}. */
	public void onRefreshComplete() {
		stopRefresh();
	}

	/** The load is over: the footer offers more again. */
	public void stopLoadMore() {
		loadingMore = false;
		updateFooter();
	}

	/** Same as {@link #stopLoadMore()}. */
	public void onLoadMoreComplete() {
		stopLoadMore();
	}

	/** Shows the adapter's item at position with its top offset pixels below the list's top. */
	public void scrollToPosition(int position, int offset) {
		setSelectionFromTop(position + getHeaderViewsCount(), offset);
	}

	private void startLoadMore() {
		// Refused while a load is running, during a refresh, or when load-more is off or has no
		// listener, so one visit to the end asks for at most one load.
		if (!canLoadMore || loadingMore || headState == REFRESHING || loadMoreListener == null) {
			return;
		}
		loadingMore = true;
		updateFooter();
		loadMoreListener.onLoadMore();
	}

	private void updateFooter() {
		if (footerView == null) {
			return;
		}
		if (loadingMore) {
			footerText.setText(R.string.p2refresh_doing_end_refresh);
			footerProgress.setVisibility(View.VISIBLE);
		} else {
			// Footer text depends on loadMode: automatic loading versus tap to load.
			footerText.setText(loadMode == 1 ? R.string.p2refresh_end_load_more : R.string.p2refresh_end_click_load_more);
			footerProgress.setVisibility(View.GONE);
		}
	}

	private void updateHeader() {
		switch (headState) {
		case RELEASE_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			headArrow.startAnimation(flipUpAnim);
			headTipsText.setText(R.string.p2refresh_release_refresh);
			break;
		case PULL_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			if (headFlipped) {
				headFlipped = false;
				headArrow.startAnimation(flipDownAnim);
			}
			headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headProgress.setVisibility(View.VISIBLE);
			headTipsText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			headArrow.clearAnimation();
			headProgress.setVisibility(View.GONE);
			headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (positionListener != null) {
			positionListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		this.firstVisibleItem = firstVisibleItem;
		// Example: 22 rows counting header and footer, with 15 first and 7 visible, gives 15 + 7 =
		// 22, so the end is showing; an empty list never counts as at its end.
		endVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Auto-loading waits until the list stops, so a fling past the end asks once rather than
		// on every scroll callback.
		if (scrollState == SCROLL_STATE_IDLE && endVisible && loadMode == 1) {
			startLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No pull tracking while refresh is off or a load runs; the list just scrolls.
		if (!canRefresh || loadingMore) {
			return super.onTouchEvent(event);
		}
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a touch that starts with the header row first in view can begin a pull.
			if (firstVisibleItem == 0) {
				pullStarted = true;
				touchStartY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pullStarted && firstVisibleItem == 0) {
				pullStarted = true;
				touchStartY = y;
			}
			if (!pullStarted || headState == REFRESHING) {
				break;
			}
			// Finger travel is divided by PULL_RATIO: with a 60-pixel header, 240 pixels of travel
			// gives pulled 80, which is at least 60 and so moves to RELEASE_TO_REFRESH.
			int pulled = (y - touchStartY) / PULL_RATIO;
			if (headState == RELEASE_TO_REFRESH) {
				// Keeping the selection at 0 holds the header in place while the user pulls,
				// instead of letting the list scroll.
				setSelection(0);
				if (pulled < headHeight && pulled > 0) {
					headState = PULL_TO_REFRESH;
					updateHeader();
				} else if (pulled <= 0) {
					headState = DONE;
					updateHeader();
				}
			} else if (headState == PULL_TO_REFRESH) {
				setSelection(0);
				if (pulled >= headHeight) {
					headState = RELEASE_TO_REFRESH;
					headFlipped = true;
					updateHeader();
				} else if (pulled <= 0) {
					headState = DONE;
					updateHeader();
				}
			} else if (headState == DONE && pulled > 0) {
				headState = PULL_TO_REFRESH;
				updateHeader();
			}
			if (headState == PULL_TO_REFRESH || headState == RELEASE_TO_REFRESH) {
				// Padding follows the pull: pulled 0 gives minus headHeight (hidden), pulled equal
				// to headHeight gives 0, and the 80-over-60 case above gives 20, stretching past
				// full height.
				headView.setPadding(0, pulled - headHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released short of the header's height the pull is dropped; released past it a
			// refresh starts.
			if (headState == PULL_TO_REFRESH) {
				headState = DONE;
				updateHeader();
			} else if (headState == RELEASE_TO_REFRESH) {
				startRefresh();
			}
			pullStarted = false;
			headFlipped = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	public interface RefreshListener {
		void onRefresh();
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	/** Hears each scroll of the list, with the list as a PLA_AbsListView. */
	public interface ScrollPositionListener {
		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
