/*
 * Base for the date list pages. It fixes the layout, list id and empty-view id used by
 * PageListFragment, and treats the paging cursor as a plain page number. After each load it shows
 * the empty hint exactly when the adapter's page list has no items.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;

import frame.base.PageListAdapter;
import frame.page.PageListFragment;

/**
 * 分页列表，用 yh_datelist_nearby_listview 布局：列表为空时显示空提示；分页参数即页码
 */
@SuppressLint("ValidFragment")
public abstract class NearbyListPageFragment<T> extends PageListFragment<T> {

	public NearbyListPageFragment() {
	}

	public NearbyListPageFragment(PageListAdapter<T> adapter) {
		super(adapter);
	}

	public NearbyListPageFragment(PageListAdapter<T> adapter, String url) {
		super(adapter, url);
	}

	/** 分页参数转成页码，首页（空参数）为1 */
	public static int pageOf(String param) {
		try {
			return TextUtils.isEmpty(param) ? 1 : Integer.parseInt(param);
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	@Override
	public int getListId() {
		return R.id.date_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.date_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_datelist_nearby_listview;
	}

	@Override
	public void onLoadFinished() {
		// This is re-evaluated after every load, so the hint disappears once a later load brings
		// items.
		emptyView.setVisibility(getAdapter().getPageList().size() == 0 ? View.VISIBLE : View.GONE);
	}
}
