/*
 * Pages through topics for NearbyListPageFragment. createRequest asks ApiRequests.setMode for the
 * page that pageOf derives from nextPage, and parseResult reads the answer with
 * JsonBeanParser.parseTopicPage.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Topics;
import cn.pelderix.meetoftuhao.module.date.cityList.NearbyListPageFragment;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;

/**
 * 话题列表，分页加载（与话题列表页同一个请求）
 */
@SuppressLint("ValidFragment")
public class TopicFragment extends NearbyListPageFragment<Topics> {

	public TopicFragment() {
	}

	/**
	 * The url is handed to the base class unchanged.
	 */
	public TopicFragment(PageListAdapter<Topics> adapter, String url) {
		super(adapter, url);
	}

	@Override
	public UploadRequest createRequest(String nextPage) {
		return ApiRequests.setMode(pageOf(nextPage));
	}

	@Override
	public PageList<Topics> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseTopicPage(resp.getJson());
	}
}
