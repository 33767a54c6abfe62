/*
 * Extends ListView with a pull-down header that starts a refresh and an optional footer that
 * starts loading more rows. Touch events in onTouchEvent move headState through hidden, pulling,
 * release-ready and refreshing. updateHeader redraws the header for each state, while the drag
 * itself sets the header's top padding. onScroll records the visible range, and
 * onScrollStateChanged uses it to start a load when the list comes to rest on the footer. Setting
 * a listener turns each feature on, and the owner must call onRefreshComplete or
 * onLoadMoreComplete when its work ends, because the busy states block new pulls and loads.
 */
package frame.view;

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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import frame.storage.Logger;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	// 头部状态
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int TAP_TO_REFRESH = 3;
	/**
	 * LOADING is checked in onTouchEvent alongside REFRESHING to stop a pull.
	 */
	private static final int LOADING = 4;
	// 尾部状态
	private static final int CLICK_LOAD_MORE = 2;
	/**
	 * Footer states share values with the header states; the footer code writes its loading state
	 * as the bare literal 1, and the literals 2 and 3 it uses elsewhere equal these two constants.
	 */
	private static final int AUTO_LOAD_MORE = 3;
	// 箭头动画默认时长
	private static final int pullDuration = 250;
	// 下拉距离与头部位移之比
	private static final int pullSpeed = 3;

	private LayoutInflater inflater;
	// 头部刷新
	private LinearLayout headView;
	// 尾部加载更多
	private View footerView;
	
	// HEAD类型
	private ImageView headArrow;
	private TextView headTipsText;
	private ProgressBar headProgress;
	
	// Footer
	private TextView footerText;
	private ProgressBar footerProgress;
	
	private RotateAnimation flipUpAnim;
	private RotateAnimation flipDownAnim;
	private int headWidth;
	/**
	 * Measured once in initHeader; the hidden padding and the pull threshold both use it.
	 */
	private int headHeight;
	
	// LISTVIEW状态
	private int headState;
	private int footerState;
	
	/**
	 * These positions are copied from the last onScroll call; lastVisibleItem and lastItemIndex
	 * are both offset by -2, so they are equal exactly when the last visible row is the list's
	 * last row.
	 */
	private int firstVisibleItem;
	private int lastVisibleItem;
	private int lastItemIndex;
	/**
	 * True when the list has more rows than fit on screen.
	 */
	private boolean hasItemsBelow;
	/**
	 * Set when the header enters RELEASE_TO_REFRESH, so a later return to PULL_TO_REFRESH plays
	 * the flip-down arrow animation.
	 */
	private boolean headFlipped;
	
	// 按下时Y坐标
	private boolean pullStarted;
	/**
	 * Taken once per gesture, when pullStarted turns true; the drag distance is measured from
	 * here.
	 */
	private int touchStartY;
	
	private RefreshListener refreshListener;
	private LoadListener loadListener;
	/**
	 * Extra observers fed from onScroll and onScrollStateChanged, because the list registers
	 * itself as its own OnScrollListener.
	 */
	ScrollStateListener scrollStateListener;
	ScrollListener scrollListener;
	OnScrollListener externalScrollListener;
	
	/**
	 * Chooses between footer texts in initFooter and updateFooter.
	 */
	private boolean hasData = false;
	private boolean canLoadMore = false;
	private boolean canRefresh = false;
	/**
	 * True loads as soon as the list rests on the footer; false waits for a tap.
	 */
	private boolean autoLoadMore = true;
	private boolean moveToFirstAfterRefresh = false;
	

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Changes the footer text only the next time initFooter or updateFooter runs.
	 */
	public void setData(boolean hd) {
		hasData = hd;
	}
	
	/**
	 * Adds the footer the first time loading is enabled; turning it off removes the footer only at
	 * the next scroll state change.
	 */
	public void setCanLoadMore(boolean cmore) {
		this.canLoadMore = cmore;
		if (this.canLoadMore && this.getFooterViewsCount() == 0) {
			initFooter();
		}
	}
	
	public void setCanRefresh(boolean cRefresh) {
		this.canRefresh = cRefresh;
	}
	
	public void setAutoLoadMore(boolean alm) {
		this.autoLoadMore = alm;
	}
	
	/**
	 * When true, onRefreshComplete scrolls back to the first row.
	 */
	public void setMoveToFirstItemAfterRefresh(boolean b) {
		this.moveToFirstAfterRefresh = b;
	}

	// ListView添加头部
	private void init(Context context) {
		// The list registers itself as its scroll listener, so a caller using setOnScrollListener
		// replaces it and stops load-more detection; setOnMyScrollListener receives the same
		// callbacks instead.
		inflater = LayoutInflater.from(context);
		initHeader();
		// 创建时就添加了监听事件。。。
		setOnScrollListener(this);
		initAnimations(0);
	}
	
	// 初始化HEAD
	private void initHeader() {
		// Inflated without a parent, so it has no layout params yet and measureView falls back to
		// full width and wrapped height.
		headView = (LinearLayout) inflater.inflate(R.layout.listhead, null);
		headArrow = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headArrow.setMinimumWidth(70);
		headArrow.setMinimumHeight(50);
		headProgress = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTipsText = (TextView) headView.findViewById(R.id.head_tipsTextView);
		
		measureView(headView);
		headHeight = headView.getMeasuredHeight();
		headWidth = headView.getMeasuredWidth();
		
		// A top padding of minus the measured height collapses the header out of sight until a
		// pull reduces the offset.
		headView.setPadding(0, -1 * headHeight, 0, 0);
		headView.invalidate();
		
		Logger.log(StringHelper.decode(""), StringHelper.decode("") + headWidth + StringHelper.decode("") + headHeight);
		// Added as non-selectable with no data while the list is being constructed, so it takes
		// position 0.
		this.addHeaderView(headView, null, false);
		headState = TAP_TO_REFRESH;
	}
	
	// 初始化FOOTER
	private void initFooter() {
		footerView = inflater.inflate(R.layout.listfooter_more, null);
        footerView.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView)footerView.findViewById(R.id.tv_load_more);
        if(hasData) {
            footerText.setText(R.string.p2refresh_end_click_load_more);
        } else{
            footerText.setText(R.string.p2refresh_end_is_load_more);
        }
        // A tap starts a load only when loading is enabled, no load is running (state 1) and, if
        // refresh is enabled, the header is not refreshing (state 2); the state becomes 1 before
        // the callback, so further taps are ignored until resetFooterState.
        footerView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				if(canLoadMore) {
					 if(canRefresh) {
						 if(footerState != 1 && headState != 2) {
							 footerState = 1;
							 notifyLoad();
						 }
					 } else {
						 if(footerState != 1) {
							footerState = 1;
							notifyLoad();
						 }
					 }
				 }
			}
        });
        this.addFooterView(footerView);
        // The footer starts idle in the auto or tap state; nothing loads until the list rests on
        // the footer or it is tapped.
        if(autoLoadMore){
            footerState = AUTO_LOAD_MORE;
        } else{
            footerState = CLICK_LOAD_MORE;    
        }  
	}
	
	private void initAnimations(int duration) {
		// init passes 0, so both flips run for 250 ms.
		if (duration <= 0) duration = pullDuration;
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		// Both rotations pivot on the arrow's centre, one turning it half a turn and the other
		// turning it back.
		flipUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnim.setInterpolator(linearInterpolator);
		flipUpAnim.setDuration(duration);
		// 保持最后的状态
		flipUpAnim.setFillAfter(true);
		flipDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnim.setInterpolator(linearInterpolator);
		flipDownAnim.setDuration(duration);
		// 保持最后的状态
		flipDownAnim.setFillAfter(true);
	}
	
	// 计算View宽度高度
	private void measureView(View view) {
		// Measures a view that has no parent yet, so initHeader can read its height before the
		// first layout.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED mode with size 0, so no parent size constrains the
		// width.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height = layoutParams.height;
		// A fixed positive height is used exactly; wrap or match heights are measured without a
		// limit, giving the content height.
		if (height > 0) {
			int exactSpec = View.MeasureSpec.makeMeasureSpec(height,
					View.MeasureSpec.EXACTLY);
			view.measure(widthSpec, exactSpec);
			return;
		}
		int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, unspecifiedSpec);
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both external observers get the raw values before the fields are updated.
		if(externalScrollListener != null) {
			externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if(scrollListener != null) {
			scrollListener.onItemScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		this.firstVisibleItem = firstVisibleItem;
        // Example: 10 rows plus header and footer give a total of 12; with first 6 and 6 visible,
        // both values are 10, so the footer is on screen.
        lastVisibleItem = firstVisibleItem+visibleItemCount-2;
        lastItemIndex = totalItemCount -2;
        if(totalItemCount > visibleItemCount){
            hasItemsBelow = true; 
        } else{
            hasItemsBelow = false;    
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The state observer runs first, for every state change.
		if (scrollStateListener != null) {
			scrollStateListener.onScrollStateChange(view, scrollState);
		}
		if(canLoadMore) {
			// Scroll state 0 is SCROLL_STATE_IDLE, so a load starts only once the list has stopped
			// on its last row and no load is running.
			if(lastVisibleItem == lastItemIndex && scrollState == 0 && footerState != 1 ) {
				if (autoLoadMore) {
                    if(canRefresh) {
                    	// 刷新中是无法进行加载更多的
                        if(headState != 2) {
                            footerState = 1;
                            notifyLoad();
                            updateFooter();
                        }
                    } else {
                        footerState = 1;
                        notifyLoad();
                        updateFooter();
                    }
                } else {
                    // Without auto loading, the footer only switches to the tap prompt.
                    footerState = 2;
                    updateFooter();
                }
			}
		} else {
			// When loading is off, the footer is hidden and removed at the first state change;
			// setCanLoadMore(true) or setOnLoadListener then finds no footer and builds a new one.
			if (footerView != null && footerView.getVisibility() == VISIBLE) {
				footerView.setVisibility(View.GONE);
				removeFooterView(footerView);
			}
		}
	}
	
	// 更新FOOTER
	private void updateFooter() {
		// States 2 and 3 both show the footer without progress and differ only in their text when
		// hasData is true.
		if(!canLoadMore)
            return;
        switch(footerState){
	        case 1:
	            // Case 1 shows the loading text and the progress bar.
	            if(!footerText.getText().equals(R.string.p2refresh_doing_end_refresh)) {
	                footerText.setText(R.string.p2refresh_doing_end_refresh);
	                footerText.setVisibility(View.VISIBLE);
	                footerProgress.setVisibility(View.VISIBLE);                
	            }
	            break;
	        case 2:
	            if(hasData){
	                footerText.setText(R.string.p2refresh_end_click_load_more);
	                footerText.setVisibility(View.VISIBLE);
	                footerProgress.setVisibility(View.GONE);
	                footerView.setVisibility(View.VISIBLE);
	            } else{
	                footerText.setText(R.string.p2refresh_end_is_load_more);
	                footerText.setVisibility(View.VISIBLE);
	                footerProgress.setVisibility(View.GONE);
	                footerView.setVisibility(View.VISIBLE);
	            }
	            break;
        	case 3:
            if(hasData) {
                footerText.setText(R.string.p2refresh_end_load_more);
                footerText.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            } else{
                footerText.setText(R.string.p2refresh_end_is_load_more);
                footerText.setVisibility(View.VISIBLE);
                footerProgress.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
            }
            break;
	        }
	}


	// 更新HEADER
	private void updateHeader() {
		// Only the state-driven parts are drawn here; during a drag, onTouchEvent sets the header
		// padding itself.
		switch (headState) {
		// 可刷新状态
		case RELEASE_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.startAnimation(flipUpAnim);
			headTipsText.setText(R.string.p2refresh_release_refresh);
			break;
		// 刷新状态
		case PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			// 是由RELEASE_TO_REFRESH状态转变来的
			if (headFlipped) {
				headFlipped = false;
				headArrow.clearAnimation();
				headArrow.startAnimation(flipDownAnim);
			}
			headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		// 刷新中状态
		case REFRESHING:
			// Padding 0 shows the whole header while refreshing.
			headView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headTipsText.setText(R.string.p2refresh_doing_head_refresh);
			break;
		// 不可刷新状态
		case TAP_TO_REFRESH:
			// Collapses the header again and restores the arrow image.
			headView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			headArrow.setImageResource(R.drawable.arrow);
			headTipsText.setText(R.string.p2refresh_pull_to_refresh);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Pulls are handled only when refresh is enabled; every path still returns the ListView
		// result, so normal scrolling keeps working.
		if (canRefresh) {
			// While a load is running, touches skip the pull logic.
			if(canLoadMore && footerState == 1) {
				return super.onTouchEvent(event);
			}
			switch (event.getAction()) {
				// 按下
				case MotionEvent.ACTION_DOWN:
					// A pull may start only when the header is the first visible position.
					if (firstVisibleItem == 0) {
						// 初始状态
						if(!pullStarted) {
							pullStarted = true;
							touchStartY = (int) event.getY();
						}
					}
				break;
				// 放开
				case MotionEvent.ACTION_UP:
					// Releasing short of the threshold collapses the header, and releasing past it
					// starts the refresh; the first branch switches to TAP_TO_REFRESH, so the
					// second cannot fire on the same release.
					if (headState != REFRESHING && headState != LOADING) {
						if (headState == PULL_TO_REFRESH) {
							headState = TAP_TO_REFRESH;
							updateHeader();
						}
						if (headState == RELEASE_TO_REFRESH) {
							headState = REFRESHING;
							updateHeader();
							notifyRefresh();
						}
					}
					// Cleared on every release, so the next gesture records a new start.
					pullStarted = false;
					headFlipped = false;
				break;
				// 移动
				case MotionEvent.ACTION_MOVE:
					int y = (int) event.getY();
					// Starts the pull here when the gesture began lower down and has scrolled to
					// the top.
					if ((!pullStarted) && firstVisibleItem == 0) {
						pullStarted = true;
						touchStartY = y;
					}
					if (headState == REFRESHING || !pullStarted || headState == LOADING) {
						break;
					}
					if (headState == RELEASE_TO_REFRESH) {
						setSelection(0);
						// Example with headHeight 60 and pullSpeed 3: a 150 px drag gives 50,
						// below 60, so the state drops back to pulling; moving up to or above the
						// start collapses the header.
						if ((y - touchStartY) / pullSpeed < headHeight && y - touchStartY > 0) {
							headState = PULL_TO_REFRESH;
							updateHeader();
						} else if (y - touchStartY <= 0) {
							headState = TAP_TO_REFRESH;
							updateHeader();
						}
					}
					if (headState == PULL_TO_REFRESH) {
						setSelection(0);
						// Crossing the threshold, e.g. a 180 px drag giving 60, arms the refresh
						// and marks the arrow as flipped.
						if ((y - touchStartY) / pullSpeed >= headHeight) {
							headState = RELEASE_TO_REFRESH;
							headFlipped = true;
							updateHeader();
						} else if (y - touchStartY <= 0) {
							headState = TAP_TO_REFRESH;
							updateHeader();
						}
					}
					// Any downward move from the hidden state starts a pull; this runs after the
					// checks above, so the release threshold is first tested on the next move
					// event.
					if (headState == TAP_TO_REFRESH && y - touchStartY > 0) {
						headState = PULL_TO_REFRESH;
						updateHeader();
					}
					// The padding follows a third of the drag, e.g. -60 + 150/3 = -10, so the
					// header appears gradually.
					if (headState == PULL_TO_REFRESH) {
						// 不断的恢复，覆盖掉缩小部分
						headView.setPadding(0, -1 * headHeight + (y - touchStartY) / pullSpeed, 0, 0);
					}
					// Past the threshold the padding turns positive, e.g. 210/3 - 60 = 10, adding
					// space above the header content.
					if (headState == RELEASE_TO_REFRESH) {
						headView.setPadding(0, (y - touchStartY) / pullSpeed - headHeight, 0, 0);
					}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	
	// 头部显示刷新状态，用于外部调用刷新界面
	public void showHeadRefreshing() {
		// Repeats the REFRESHING branch of updateHeader without calling the refresh listener.
		headState = REFRESHING;
		headView.setPadding(0, 0, 0, 0);
		headProgress.setVisibility(View.VISIBLE);
		headArrow.clearAnimation();
		headArrow.setVisibility(View.GONE);
		headTipsText.setText(R.string.p2refresh_doing_head_refresh);
	}

	// 设置手动刷新监听器
	public void setOnRefreshListener(RefreshListener refreshListener) {
		// A null listener is ignored and leaves refresh enabled or disabled as before.
		if (refreshListener != null) {
			this.refreshListener = refreshListener;
			this.canRefresh = true;
		}
	}
	
	public void setOnLoadListener(LoadListener loadListener) {
		if (loadListener != null) {
			this.loadListener = loadListener;
			this.canLoadMore = true;
			// Builds the footer only if the list has no footer yet, counting footers added by
			// other code.
			if (this.canLoadMore && this.getFooterViewsCount() == 0) {
				initFooter();
			}
		}
	}

	// 进行刷新回调
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
	
	// 刷新完成
	public void onRefreshComplete() {
		// Owners must call this when their refresh ends; until then headState stays REFRESHING,
		// pulls are ignored and, with refresh enabled, loads are blocked.
		if (this.moveToFirstAfterRefresh) {
			setSelection(0);
		}
		headState = TAP_TO_REFRESH;
		updateHeader();
	}
	
	// 加载更多回调
	private void notifyLoad() {
		// Without a load listener the footer text is left unchanged, although the callers have
		// already set state 1.
		if(loadListener != null) {
			footerText.setText(R.string.p2refresh_doing_end_refresh);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}
	
	// 重置FOOTER
	public void resetFooterState() {
		// Leaves the loading state, so the next stop on the last row or tap can load again;
		// onLoadMoreComplete calls this.
		if(autoLoadMore){
            footerState = AUTO_LOAD_MORE;
      } else{
          footerState = CLICK_LOAD_MORE;    
      }
      updateFooter();       
	}
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}

	public ScrollStateListener getOnMyScrollStateChanged() {
		return this.scrollStateListener;
	}

	public void setOnMyScrollStateChanged(ScrollStateListener scrollStateListener) {
		this.scrollStateListener = scrollStateListener;
	}

	public ScrollListener getOnMyScroll() {
		return scrollListener;
	}

	public void setOnMyScroll(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	public void setOnMyScrollListener(OnScrollListener externalScrollListener) {
		this.externalScrollListener = externalScrollListener;
	}
	
	public void refreshComplete() {
		// Shows the refreshing header and calls the refresh listener, so this starts a refresh
		// from code; refresh() and startRefresh() do the same, and onRefreshComplete must still
		// follow.
		showHeadRefreshing();
		notifyRefresh();
	}

	public void refresh() {
		refreshComplete();
	}

	public void startRefresh() {
		refreshComplete();
	}

	// 首次加载时头部显示刷新中
	public void initialize() {
		// Shows the refreshing header without calling the listener, for a first load the owner
		// starts itself.
		showHeadRefreshing();
	}

	public void onLoadMoreComplete() {
		resetFooterState();
	}

	/**
	 * 手动刷新接口
	 */
	public interface RefreshListener {
		/**
		 * Called on a release past the threshold or from refreshComplete; the owner ends it with
		 * onRefreshComplete.
		 */
		public void onRefresh();
	}
	
	/**
	 * 加载更多接口
	 */
	public interface LoadListener {
		/**
		 * Called when a load starts from a footer tap or from the list resting on its last row;
		 * the owner ends it with onLoadMoreComplete.
		 */
		public void onLoad();
	}

	/**
	 * Adds nothing, so an instance can be passed to setOnRefreshListener.
	 */
	public interface OnRefreshListener extends RefreshListener {
	}

	public interface OnLoadListener extends LoadListener {
	}

	/**
	 * ListView滚动状态监听
	 */
	public interface ScrollStateListener {
		/**
		 * Called first in onScrollStateChanged with the raw scroll state.
		 */
		public abstract void onScrollStateChange(AbsListView view,
				int scrollState);
	}

	/**
	 * ListView滚动条目监听
	 */
	public interface ScrollListener {
		/**
		 * Called from onScroll after the external OnScrollListener.
		 */
		public abstract void onItemScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
