/*
 * Extends ListView with an optional pull-down refresh header and a load-more footer, each added
 * lazily when its feature is enabled or a listener is set. onTouchEvent tracks a downward pull
 * from the top, moves the hidden header through its states and calls the RefreshListener when
 * released past the threshold. onScrollStateChanged notices when scrolling stops at the bottom and
 * calls the LoadListener or shows a click prompt. headState and footState are shared so that a
 * load does not start during a refresh and a pull is ignored during a load; callers end each cycle
 * with onRefreshComplete and resetFooterState.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

public class DetailListView extends ListView implements AbsListView.OnScrollListener{
    /**
     * The view registers itself as its own OnScrollListener, which drives load-more detection;
     * other code receives scroll callbacks through this field, because calling setOnScrollListener
     * would replace that registration.
     */
    public AbsListView.OnScrollListener userScrollListener;
    /**
     * headState uses the shared constants this way: CAN_LOAD_MORE is the hidden idle header,
     * RELEASE_TO_REFRESH a pull short of the threshold, PULL_TO_REFRESH a pull at or past it, and
     * REFRESHING a refresh in progress.
     */
    private int headState;
    /**
     * footState is LOADING_MORE while a load runs, otherwise CAN_LOAD_MORE in automatic mode or
     * CLICK_TO_LOAD_MORE in click mode.
     */
    private int footState;
    private int firstVisible;
    private int lastVisible;
    private int scrollLimit;
    private boolean hasOverflow;
    /**
     * hasData only chooses which footer text is shown.
     */
    private boolean hasData = false;
    private boolean canLoadMore = false;
    private boolean canRefresh = false;
    private boolean autoLoadMore = true;
    private boolean moveToFirstAfterRefresh = false;
    private RefreshListener refreshListener;
    private LoadListener loadListener;
    private LayoutInflater inflater;
    private LinearLayout headerLayout;
    private View footerView;
    private ImageView arrowImage;
    private ProgressBar headerProgress;
    private TextView headerText;
    private ProgressBar footerProgress;
    private TextView footerText;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    private boolean pullStarted;
    /**
     * readyToRefresh is set when a pull crosses the threshold, so that dropping back below it
     * plays the arrow's reverse rotation once.
     */
    private boolean readyToRefresh;
    private int pullStartY;
    /**
     * pullThreshold is the header's natural height, which is also how far the header is hidden
     * above the list.
     */
    private int pullThreshold;
    private final static int PULL_TO_REFRESH = 0;
    private final static int RELEASE_TO_REFRESH = 1;
    private final static int REFRESHING = 2;
    private final static int CAN_LOAD_MORE = 3;
    private final static int LOADING = 4;
    private final static int LOADING_MORE = 1;
    private final static int CLICK_TO_LOAD_MORE = 2;
    private final static String headTag = StringHelper.decode("");
    private final static String footTag = StringHelper.decode("");

    public interface RefreshListener {
        void onRefresh();
    }

    public interface LoadListener {
        void onLoad();
    }

    public void setData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * Disabling does not remove the footer at once; onScrollStateChanged removes a visible footer
     * on the next scroll-state change. Enabling adds a footer only when the list has none, so a
     * footer added elsewhere prevents it.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        if (this.canLoadMore) {
            if (getFooterViewsCount() == 0) {
                addLoadMoreFooter();
            }
        }
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        if (this.canRefresh && headerLayout == null) {
            addRefreshHeader();
        }
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setMoveToFirstItemAfterRefresh(boolean moveToFirst) {
        moveToFirstAfterRefresh = moveToFirst;
    }

    public DetailListView(Context context) {
        super(context);
        init(context);
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        setOnScrollListener(this);
        initAnimations(0);
    }

    private void addLoadMoreFooter() {
        footerView = inflater.inflate(R.layout.listfooter_more, null);
        footerView.setVisibility(View.VISIBLE);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_refresh_progress);
        footerText = (TextView) footerView.findViewById(R.id.tv_load_more);
        if (hasData) {
            footerText.setText(R.string.p2refresh_end_click_load_more);
        } else {
            footerText.setText(R.string.p2refresh_end_is_load_more);
        }
        footerView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click starts a load only when load-more is on and no load is already
                        // running, and, with refresh enabled, only when no header refresh is in
                        // progress.
                        if (canLoadMore) {
                            if (canRefresh) {
                                if (footState != LOADING_MORE && headState != REFRESHING) {
                                    footState = LOADING_MORE;
                                    callLoad();
                                }
                            } else {
                                if (footState != LOADING_MORE) {
                                    footState = LOADING_MORE;
                                    callLoad();
                                }
                            }
                        }
                    }
                });
        addFooterView(footerView);
        if (autoLoadMore) {
            footState = CAN_LOAD_MORE;
        } else {
            footState = CLICK_TO_LOAD_MORE;
        }
    }

    private void addRefreshHeader() {
        headerLayout = (LinearLayout) inflater.inflate(R.layout.listhead, null);
        arrowImage = (ImageView) headerLayout.findViewById(R.id.head_arrowImageView);
        headerProgress = (ProgressBar) headerLayout.findViewById(R.id.head_progressBar);
        headerText = (TextView) headerLayout.findViewById(R.id.head_tipsTextView);
        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height; a
        // negative top padding of that size hides it above the first row.
        headerLayout.measure(0, 0);
        pullThreshold = headerLayout.getMeasuredHeight();
        headerLayout.setPadding(0, -1 * pullThreshold, 0, 0);
        // The header is added as not selectable and starts in the idle state.
        addHeaderView(headerLayout, null, false);
        headState = CAN_LOAD_MORE;
    }

    private void initAnimations(int animationDuration) {
        // init passes 0, so the arrow animations always last 250ms; fillAfter keeps the arrow at
        // its end angle after each rotation.
        if (animationDuration <= 0) {
            animationDuration = 250;
        }
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(interpolator);
        rotateUp.setDuration(animationDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(interpolator);
        rotateDown.setDuration(animationDuration);
        rotateDown.setFillAfter(true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        firstVisible = firstVisibleItem;
        // Subtracting 2 on both sides makes the comparison in onScrollStateChanged true exactly
        // when first plus visible equals total, that is, when the last row is on screen; for
        // example, total 12, first 5, visible 7 gives 10 and 10.
        lastVisible = firstVisibleItem + visibleItemCount - 2;
        scrollLimit = totalItemCount - 2;
        if (totalItemCount > visibleItemCount) {
            hasOverflow = true;
        } else {
            hasOverflow = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (canLoadMore) {
            // Acts only when scrolling has stopped with the last row visible and no load running;
            // in automatic mode the load waits while a header refresh runs, and in click mode only
            // the prompt is shown.
            if (lastVisible == scrollLimit && scrollState == SCROLL_STATE_IDLE
                    && footState != LOADING_MORE) {
                if (autoLoadMore) {
                    if (canRefresh) {
                        if (headState != REFRESHING) {
                            footState = LOADING_MORE;
                            callLoad();
                            updateFooter();
                        }
                    } else {
                        footState = LOADING_MORE;
                        callLoad();
                        updateFooter();
                    }
                } else {
                    footState = CLICK_TO_LOAD_MORE;
                    updateFooter();
                }
            }
        } else {
            if (footerView != null && footerView.getVisibility() == VISIBLE) {
                footerView.setVisibility(GONE);
                removeFooterView(footerView);
            }
        }
    }

    private void updateFooter() {
        if (canLoadMore) {
            switch (footState) {
                case LOADING_MORE:
                    if (!footerText.getText().equals(R.string.p2refresh_doing_end_refresh)) {
                        footerText.setText(R.string.p2refresh_doing_end_refresh);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                    break;
                case CLICK_TO_LOAD_MORE:
                    if (hasData) {
                        footerText.setText(R.string.p2refresh_end_click_load_more);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerText.setText(R.string.p2refresh_end_is_load_more);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    break;
                case CAN_LOAD_MORE:
                    if (hasData) {
                        footerText.setText(R.string.p2refresh_end_load_more);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    } else {
                        footerText.setText(R.string.p2refresh_end_is_load_more);
                        footerText.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                        footerView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every path ends in super.onTouchEvent, so normal scrolling goes on while the pull is
        // tracked; pulls are ignored entirely while a footer load runs.
        if (!canRefresh) {
            return super.onTouchEvent(event);
        }
        if (canLoadMore) {
            if (footState == LOADING_MORE) {
                return super.onTouchEvent(event);
            }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can start only while item 0 is visible, either on touch down or on the
                // first move after scrolling back to it.
                if (firstVisible == 0) {
                    if (!pullStarted) {
                        pullStarted = true;
                        pullStartY = (int) event.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int currentY = (int) event.getY();
                if (!pullStarted && firstVisible == 0) {
                    pullStarted = true;
                    pullStartY = currentY;
                }
                // The checks below are not exclusive, so one move can change state and then apply
                // the padding for the new state. The header follows a third of the finger's
                // travel: with pullThreshold 60, a 150px pull gives RELEASE_TO_REFRESH with
                // padding -10, and a 180px pull reaches 60, switching to PULL_TO_REFRESH with
                // padding 0.
                if (headState != REFRESHING && pullStarted && headState != LOADING) {
                    if (headState == PULL_TO_REFRESH) {
                        // setSelection(0) holds the list at its top while the header is being
                        // pulled.
                        setSelection(0);
                        if (((currentY - pullStartY) / 3 < pullThreshold)
                                && (currentY - pullStartY) > 0) {
                            headState = RELEASE_TO_REFRESH;
                            updateHeader();
                        } else if (currentY - pullStartY <= 0) {
                            headState = CAN_LOAD_MORE;
                            updateHeader();
                        }
                    }
                    if (headState == RELEASE_TO_REFRESH) {
                        setSelection(0);
                        if ((currentY - pullStartY) / 3 >= pullThreshold) {
                            headState = PULL_TO_REFRESH;
                            readyToRefresh = true;
                            updateHeader();
                        } else if (currentY - pullStartY <= 0) {
                            headState = CAN_LOAD_MORE;
                            updateHeader();
                        }
                    }
                    if (headState == CAN_LOAD_MORE) {
                        if (currentY - pullStartY > 0) {
                            headState = RELEASE_TO_REFRESH;
                            updateHeader();
                        }
                    }
                    if (headState == RELEASE_TO_REFRESH) {
                        headerLayout.setPadding(0, (-1 * pullThreshold)
                                + (currentY - pullStartY) / 3, 0, 0);
                    }
                    if (headState == PULL_TO_REFRESH) {
                        headerLayout.setPadding(0, (currentY - pullStartY) / 3 - pullThreshold, 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // On release, a pull short of the threshold only hides the header, while a pull at
                // or past it switches to REFRESHING, which pins the header fully visible, and
                // calls the listener.
                if (headState != REFRESHING && headState != LOADING) {
                    if (headState == CAN_LOAD_MORE) {
                    }
                    if (headState == RELEASE_TO_REFRESH) {
                        headState = CAN_LOAD_MORE;
                        updateHeader();
                    }
                    if (headState == PULL_TO_REFRESH) {
                        headState = REFRESHING;
                        updateHeader();
                        callRefresh();
                    }
                }
                // Pull tracking is reset on every up, so the next pull measures from a new start
                // point.
                pullStarted = false;
                readyToRefresh = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    private void updateHeader() {
        switch (headState) {
            case PULL_TO_REFRESH:
                arrowImage.setVisibility(View.VISIBLE);
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.startAnimation(rotateUp);
                headerText.setText(R.string.p2refresh_release_refresh);
                break;
            case RELEASE_TO_REFRESH:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.VISIBLE);
                // The reverse rotation runs only when coming back from past the threshold;
                // entering this state from idle shows the arrow without animation.
                if (readyToRefresh) {
                    readyToRefresh = false;
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDown);
                    headerText.setText(R.string.p2refresh_pull_to_refresh);
                } else {
                    headerText.setText(R.string.p2refresh_pull_to_refresh);
                }
                break;
            case REFRESHING:
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                headerText.setText(R.string.p2refresh_doing_head_refresh);
                break;
            case CAN_LOAD_MORE:
                // Idle restores the hiding padding and the arrow image, undoing both the pull
                // offset and the refresh layout.
                headerLayout.setPadding(0, (-1 * pullThreshold), 0, 0);
                headerProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.arrow);
                headerText.setText(R.string.p2refresh_pull_to_refresh);
                break;
        }
    }

    /**
     * A null listener is ignored and any earlier one stays in place; a non-null one also enables
     * refresh and adds the header once.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        if (refreshListener != null) {
            this.refreshListener = refreshListener;
            setCanRefresh(true);
        }
    }

    /**
     * Setting a load listener always enables load-more, adding the footer if the list has none.
     */
    public void setOnLoadListener(LoadListener loadListener) {
        if (loadListener != null) {
            this.loadListener = loadListener;
            canLoadMore = true;
            if (canLoadMore) {
                if (getFooterViewsCount() == 0) {
                    addLoadMoreFooter();
                }
            }
        }
    }

    /**
     * Callers must call this when their refresh finishes; until then headState stays REFRESHING,
     * which blocks new pulls and automatic loads.
     */
    public void onRefreshComplete() {
        if (moveToFirstAfterRefresh) {
            setSelection(0);
        }
        headState = CAN_LOAD_MORE;
        updateHeader();
    }

    private void callRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * Callers set footState to LOADING_MORE before calling; the footer shows progress only when a
     * listener is present.
     */
    private void callLoad() {
        if (loadListener != null) {
            footerText.setText(R.string.p2refresh_doing_end_refresh);
            footerText.setVisibility(View.VISIBLE);
            footerProgress.setVisibility(View.VISIBLE);
            loadListener.onLoad();
        }
    }

    /**
     * Callers must call this when a load finishes; otherwise footState stays LOADING_MORE, which
     * stops further loads and pull-to-refresh handling.
     */
    public void resetFooterState() {
        if (autoLoadMore) {
            footState = CAN_LOAD_MORE;
        } else {
            footState = CLICK_TO_LOAD_MORE;
        }
        updateFooter();
    }

    public void setSelectionOffset(int position, int offset) {
        setSelectionFromTop(position, offset);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }
}
