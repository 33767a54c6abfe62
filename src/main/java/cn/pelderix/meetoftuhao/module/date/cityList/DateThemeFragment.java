package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

/**
 * 约会主题列表，分页加载
 */
@SuppressLint("ValidFragment")
public class DateThemeFragment extends PageListFragment<DateTheme> {

	public DateThemeFragment() {
	}

	public DateThemeFragment(PageListAdapter<DateTheme> adapter, String url) {
		super(adapter, url);
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		return ApiRequests.queryCoupons(DateListFragment.pageOf(nextPage));
	}

	@Override
	public PageList<DateTheme> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseDateThemePage(resp.getJson());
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
		emptyView.setVisibility(getAdapter().getPageList().size() == 0 ? View.VISIBLE : View.GONE);
	}
}
