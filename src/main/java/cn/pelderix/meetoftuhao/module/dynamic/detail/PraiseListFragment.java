package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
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

	private static final int PAGE_SIZE = 20;
	private long dynamicId;

	public PraiseListFragment() {
	}

	public PraiseListFragment(PageListAdapter<User> adapter, long dynamicId) {
		super(adapter);
		this.dynamicId = dynamicId;
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		int page = TextUtils.isEmpty(nextPage) || !TextUtils.isDigitsOnly(nextPage) ? 1 : Integer.parseInt(nextPage);
		return ApiRequests.queryLocal("" + dynamicId, page, PAGE_SIZE);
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
