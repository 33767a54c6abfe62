/*
 * Pager adapter that builds one DynamicDetailFragment2 per dynamic and tells each page its
 * position.
 */
package cn.pelderix.meetoftuhao.module.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.module.dynamic.detail.DynamicDetailFragment2;

import java.util.ArrayList;

/**
 * 图片/视频动态详情的分页：每条动态一页详情
 */
public class DynamicDetailPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Dynamic> dynamics;

	public DynamicDetailPagerAdapter(FragmentActivity activity, ArrayList<Dynamic> dynamics) {
		super(activity.getSupportFragmentManager());
		// A null list is replaced by an empty one, so getCount returns 0 instead of failing.
		this.dynamics = dynamics == null ? new ArrayList<Dynamic>() : dynamics;
	}

	@Override
	public Fragment getItem(int position) {
		// With no getItemPosition override, notifyDataSetChanged keeps the pages that already
		// exist instead of rebuilding them.
		DynamicDetailFragment2 fragment = new DynamicDetailFragment2(dynamics.get(position));
		fragment.setPosition(position);
		return fragment;
	}

	@Override
	public int getCount() {
		return dynamics.size();
	}
}
