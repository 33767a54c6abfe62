/*
 * Loads one theme's dates page by page, filtered by sex, using the shared list layout and page
 * numbering of NearbyListPageFragment. The request is built from the fields at the moment each
 * page is requested.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;

/**
 * 同一主题下的约会列表，可按性别筛选
 */
@SuppressLint("ValidFragment")
public class DateListFragment extends NearbyListPageFragment<AppointmentMessage> {

	private String themeId;
	/**
	 * Defaults to 2 until it is set through the constructor or setSex.
	 */
	private int sex = 2;

	public DateListFragment() {
	}

	public DateListFragment(PageListAdapter<AppointmentMessage> adapter, String url, String themeId, int sex) {
		super(adapter, url);
		this.themeId = themeId;
		this.sex = sex;
	}

	/** 筛选的性别，下次刷新时生效 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		// themeId must hold a decimal long. The sex and page number are read at call time, which
		// is why setSex affects only later pages and refreshes.
		return ApiRequests.queryRank(Long.parseLong(themeId), sex, pageOf(nextPage));
	}

	@Override
	public PageList<AppointmentMessage> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseAppointmentPage(resp.getJson());
	}
}
