/*
 * Fills the size its parent gives, whatever the video's aspect ratio.
 */
package cn.pelderix.meetoftuhao.module.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满所给区域的视频控件（来电页的背景视频），不按视频的宽高比缩小
 */
public class CVideoView extends VideoView {

    public CVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the given size for exact or at-most specs and 0 for unspecified
        // ones, ignoring the video's size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
