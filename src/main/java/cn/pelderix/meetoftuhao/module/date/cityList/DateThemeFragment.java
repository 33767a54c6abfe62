/*
 * Loads date themes page by page through NearbyListPageFragment. It supplies only the request for
 * a given page number and the parser that turns the response JSON into a PageList of themes.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;

/**
 * 约会主题列表，分页加载
 */
@SuppressLint("ValidFragment")
public class DateThemeFragment extends NearbyListPageFragment<DateTheme> {

	public DateThemeFragment() {
	}

	public DateThemeFragment(PageListAdapter<DateTheme> adapter, String url) {
		super(adapter, url);
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		// The page comes from pageOf, so the first load, with an empty cursor, asks for page 1.
		return ApiRequests.queryCoupons(pageOf(nextPage));
	}

	@Override
	public PageList<DateTheme> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseDateThemePage(resp.getJson());
	}
}
