/*
 * Pager adapter that builds one DynamicDetailFragment per dynamic and passes it the shared Handler
 * and its page position. refresh makes the pager recreate every page by having getItemPosition
 * return POSITION_NONE only for the length of one notifyDataSetChanged call.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicDetailFragment;

import java.util.ArrayList;

/**
 * 动态详情的分页：每条动态一页详情，refresh后各页重新加载
 */
public class DynamicDetailAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Dynamic> dynamics;
	private Handler handler;
	private boolean refreshing;

	public DynamicDetailAdapter(FragmentActivity activity, ArrayList<Dynamic> dynamics, Handler handler) {
		super(activity.getSupportFragmentManager());
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		this.dynamics = dynamics == null ? new ArrayList<Dynamic>() : dynamics;
		this.handler = handler;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment for the dynamic at that index and tells it its position.
		DynamicDetailFragment fragment = new DynamicDetailFragment(dynamics.get(position), handler);
		fragment.setPosition(position);
		return fragment;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager destroy the page and ask for it again. The default keeps
		// existing pages.
		return refreshing ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
	}

	/** 重新生成各页 */
	public void refresh() {
		// ViewPager asks each page for its position during notifyDataSetChanged, so the flag only
		// needs to be set for that call. Clearing it afterwards means later data changes keep the
		// existing pages.
		refreshing = true;
		notifyDataSetChanged();
		refreshing = false;
	}
}
