package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.date.cityList.DateListFragment;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

/**
 * 话题列表，分页加载（与话题列表页同一个请求）
 */
@SuppressLint("ValidFragment")
public class TopicFragment extends PageListFragment<Topics> {

	public TopicFragment() {
	}

	public TopicFragment(PageListAdapter<Topics> adapter, String url) {
		super(adapter, url);
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		return ApiRequests.setMode(DateListFragment.pageOf(nextPage));
	}

	@Override
	public PageList<Topics> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseTopicPage(resp.getJson());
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
