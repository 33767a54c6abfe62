/*
 * Shows every item of a BaseAdapter as a direct child of this LinearLayout, with no scrolling or
 * view recycling of its own. setAdapter stores the adapter and calls populate, which discards all
 * children and rebuilds them. The shared click listener is attached only during populate, so it
 * has to be set before setAdapter or followed by another populate.
 */
package cn.pelderix.meetoftuhao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.StringHelper;

import frame.storage.Logger;

public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;
    private OnClickListener itemClickListener = null;
    private View footerView;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 根据adapter创建视图
     */
    public void populate() {
        removeAllViews();
        // populate needs a non-null adapter; each getView call receives a null convertView and
        // parent, so every row is newly created, and the footer, when set, always goes last.
        int count = adapter.getCount();
        Logger.error(StringHelper.decode("") ,
                StringHelper.decode("") + count);
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, null);
            item.setOnClickListener(itemClickListener);
            addView(item, i);
        }
        if (footerView != null) {
            addView(footerView);
        }
        Logger.debug(StringHelper.decode("") ,count+"");

    }


    public BaseAdapter getAdpater() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        populate();
    }

    public OnClickListener getOnclickListner() {
        return itemClickListener;
    }

    public void setOnclickLinstener(OnClickListener onclickListener) {
        itemClickListener = onclickListener;
    }


}
