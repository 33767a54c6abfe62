package cn.pelderix.meetoftuhao.module.date.cityList;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

/**
 * 同一主题下的约会列表，可按性别筛选
 */
@SuppressLint("ValidFragment")
public class DateListFragment extends PageListFragment<AppointmentMessage> {

	private String themeId;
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
		return ApiRequests.queryRank(Long.parseLong(themeId), sex, pageOf(nextPage));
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
	public PageList<AppointmentMessage> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseAppointmentPage(resp.getJson());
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
