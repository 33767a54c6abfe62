/*
 * A ViewPager whose interception depends on SharedPrefs: each touch down writes false to a boolean
 * before the event reaches the children. For every later event of the gesture, the pager
 * intercepts only when getBoolean2 returns false and ViewPager's own logic agrees.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.storage.SharedPrefs;

public class  MyViewPage extends ViewPager {
    public MyViewPage(Context context) {
        super(context);
    }

    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                SharedPrefs.setBoolean(StringHelper.decode(""), false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event always goes to ViewPager's own check, so the pager keeps its initial
        // touch tracking.
        boolean open =true;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                open = super.onInterceptTouchEvent(ev);
                break;
            default:
                open = !SharedPrefs.getBoolean2(StringHelper.decode("")) &&
                        super.onInterceptTouchEvent(ev);
                break;
        }
        return open ;
    }
}
