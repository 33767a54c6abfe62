/*
 * Loads, page by page, the users who liked one post, for NearbyListPageFragment. createRequest
 * builds the request for a page, and parseResult turns the JSON answer into a PageList of users.
 * The post id comes from the two-argument constructor; the empty constructor leaves it at 0.
 */
package cn.pelderix.meetoftuhao.module.dynamic.detail;

import android.annotation.SuppressLint;

import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.cityList.NearbyListPageFragment;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;

/**
 * 给一条动态点赞的人，分页加载
 */
@SuppressLint("ValidFragment")
public class PraiseListFragment extends NearbyListPageFragment<User> {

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
		int page = pageOf(nextPage);
		// Sends the post id, a fixed 0, the page number derived by pageOf and the raw nextPage
		// value.
		return ApiRequests.queryTrade(Long.valueOf(dynamicId), 0, page, nextPage);
	}

	@Override
	public PageList<User> parseResult(HttpResponse resp) {
		return JsonBeanParser.parseUserPageFull(resp.getJson());
	}
}
