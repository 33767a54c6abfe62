package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.cityList.DateListFragment;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

/**
 * 给一条动态点赞的人，分页加载
 */
@SuppressLint("ValidFragment")
public class PraiseListFragment extends PageListFragment<User> {

	private long dynamicId;

	public PraiseListFragment() {
	}

	public PraiseListFragment(PageListAdapter<User> adapter, long dynamicId) {
		super(adapter);
		this.dynamicId = dynamicId;
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		// 首页传1，之后传上一页给出的位置（页码或游标）
		int page = DateListFragment.pageOf(nextPage);
		return ApiRequests.queryTrade(Long.valueOf(dynamicId), 0, page, nextPage);
	}

	@Override
	public PageList<User> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseUserPageFull(resp.getJson());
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
