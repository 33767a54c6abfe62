/*
 * Serves a list of fragments to a ViewPager, one page per element. The adapter holds the caller's
 * list itself, so replacing an element and then calling notifyDataSetChanged shows the new page.
 */
package cn.pelderix.meetoftuhao.module.date.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 约会列表页的分页适配器：每页是列表里的一个Fragment，列表里的页被替换后刷新即显示新页
 */
public class DatePagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments;

	public DatePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// A fragment still in the list keeps its index, or moves to it. A fragment no longer there
		// gets POSITION_NONE, so the pager destroys it and asks getItem for whatever now sits at
		// that position.
		int index = fragments.indexOf(object);
		return index >= 0 ? index : PagerAdapter.POSITION_NONE;
	}
}
