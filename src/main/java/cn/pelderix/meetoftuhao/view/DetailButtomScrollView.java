/*
 * Lays out two children side by side for horizontal sliding: child 0 fills the view, and child 1,
 * as wide as the display minus a 36dp margin, sits just past the right edge until the content is
 * scrolled right. dispatchTouchEvent turns a horizontal drag past the slop into clamped scrollTo
 * calls, then on release starts a Scroller animation that computeScroll advances each frame.
 * settle and openMenu drive the same Scroller toward closed or fully open, and each touch down
 * writes true to a SharedPrefs boolean.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.storage.Logger;
import frame.storage.SharedPrefs;

public class DetailButtomScrollView extends ViewGroup {

    /**
     * leftBound is always 0, so a drag can never scroll left of the closed position.
     */
    private int leftBound;
    /**
     * rightBound is both child 1's width and the largest scroll offset; for example, on a
     * 1080px-wide display where 36dp converts to 108px it is 972.
     */
    private int rightBound;

    private View leftView;
    private View rightView;

    private Scroller scroller;
    private boolean slideEnabled = true;// 可以滑动整行(包含左滑出菜单)
    private int touchSlop = 50; // 拖拽允许的最小偏移量
    int touchOffset; // 拖动屏幕的偏移量
    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();
    boolean isDragging;
    static public int marginDp = 36;

    public DetailButtomScrollView(Context context) {
        super(context);
        init(context);
    }

    public DetailButtomScrollView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public DetailButtomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        WindowManager wm= (WindowManager) context.getSystemService(
                StringHelper.decode("")
        );
        Display display=wm.getDefaultDisplay();
        int width=display.getWidth();
        leftBound = 0;
        rightBound = width - MyApplication.deviceInfo.dpToPx(marginDp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Measuring assumes exactly two children, the second a ViewGroup; child 1 is forced to
        // exactly rightBound wide whatever width this view is given.
        leftView = getChildAt(0);
        leftView.setVisibility(View.VISIBLE);
        leftView.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));

        rightView = (ViewGroup) getChildAt(1);
        rightView.setVisibility(View.VISIBLE);
        rightView.measure(MeasureSpec.makeMeasureSpec(rightBound, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Placing child 1 from getWidth() to getWidth()+rightBound keeps it off-screen at scroll 0; at
     * scroll rightBound it is fully shown, and when the view spans the display a strip of child 0
     * as wide as the margin stays visible on the left.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //主页面左右边界
        leftView.layout(0,0,getWidth() , getHeight());
        //右侧内容左右边界
        rightView.layout(getWidth(),0,getWidth() + rightBound , getHeight());
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }


    public void settle(){
        int scollx = getScrollX();
        Logger.error(StringHelper.decode("") ,
                StringHelper.decode("") + getScrollX() + StringHelper.decode("") + scollx);
        // Offsets under 20px in either direction are left in place; larger ones animate back to 0
        // over 500ms, since a delta of -scrollX ends at zero.
        if (Math.abs(scollx)>=20){
            scroller.startScroll(getScrollX(), 0, -getScrollX(), 0,500);
            Logger.error(StringHelper.decode(""), StringHelper.decode("") + getScrollX() +
                    StringHelper.decode("")+ scollx + StringHelper.decode("") + getScrollY());
            invalidate();
        }
    }

    public boolean isOpen(){
        return getScrollX() > 20;
    }

    /**
     * open menu
     *
     */
    public void openMenu() {
        int scrollx = getScrollX();
        // The delta is measured from the current position, so the animation always ends at
        // rightBound; from scroll 100 with rightBound 972 it moves 872px.
        int offsetx = -getScrollX() + rightBound;
        scroller.startScroll(getScrollX(), 0, offsetx, 0, 500);
        Logger.error(StringHelper.decode(""), StringHelper.decode("") + getScrollX() +
                StringHelper.decode("") + offsetx + StringHelper.decode("") + getScrollY());
        invalidate();
    }

    public void setSlide(boolean slideStatus) {
        slideEnabled = slideStatus;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                SharedPrefs.setBoolean(StringHelper.decode("")
                , true);
                // Touch down is still passed to the children, but true is returned regardless, so
                // this view keeps receiving the rest of the gesture.
                isDragging = false;
                touchOffset = getScrollX();
                downPoint.set(ev.getX(), ev.getY());
                lastPoint.set(ev.getX(), ev.getY());
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!slideEnabled) {
                    //原版的滑动
                    return super.dispatchTouchEvent(ev);
                }
                // Once the finger is more than touchSlop away horizontally from the down point,
                // dragging stays on until the finger lifts; vertical motion is ignored.
                if (Math.abs(downPoint.x - ev.getX()) > touchSlop) {
                    isDragging = true;
                }
                float offset = lastPoint.x - ev.getX();
                lastPoint.x = ev.getX();
                if (isDragging) {
                    touchOffset += offset;
                    if (touchOffset < -leftBound) {
                        touchOffset = -leftBound;
                    }
                    if (touchOffset > rightBound) {
                        touchOffset = rightBound;
                    }
                    scrollTo(touchOffset, 0);
                    setPressed(false);
                    invalidate();
                    return true;
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DetailButtomScrollView.this.setPressed(false);
                    }
                }, ViewConfiguration.getPressedStateDuration());
                if (isDragging) {
                    isDragging = false;
                    // goal is a delta for startScroll: by default it returns to 0, and on the
                    // right side it becomes the distance to rightBound once past half of it; with
                    // rightBound 972, a release at 500 opens fully and one at 400 closes.
                    int goal = -getScrollX();
                    if (getScrollX() <= 0) {
                        if (-getScrollX() > leftBound / 2) {
                            goal = -getScrollX() - leftBound;
                        }
                    } else {
                        isDragging = false;
                        if (getScrollX() > rightBound / 2) {
                            goal = -getScrollX() + rightBound;
                        }
                    }
                    scroller.startScroll(getScrollX(), 0, goal, 0, 100);
                    invalidate();
                } else {
                    isDragging = false;
                    invalidate();
                    return super.dispatchTouchEvent(ev);
                }
                break;
            default:
                return super.dispatchTouchEvent(ev);
        }
        return false;
    }

}
