/*
 * Holds the item list behind an adapter; items is never null, so the count and lookups need no
 * null checks.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items; subclasses make the item views.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		// A null list becomes an empty one, so the adapter shows nothing instead of failing.
		this.items = items != null ? items : new ArrayList<T>();
	}

	/** Shows these items instead. */
	public void setData(List<T> items) {
		// Replaces the list and refreshes the view at once.
		this.items = items != null ? items : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable when the list changes.
		return position;
	}
}
