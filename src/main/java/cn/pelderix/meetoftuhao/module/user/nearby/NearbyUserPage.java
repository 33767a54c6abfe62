/*
 * A list fragment of users for one user id. Each page request comes from ApiRequests.sellGoods
 * with the id and query tag, and replies are parsed into a user page. When a load finishes, it
 * hides the progress and shows the empty text only if the adapter holds no users.
 */
package cn.pelderix.meetoftuhao.module.user.nearby;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

@SuppressLint("ValidFragment")
public class NearbyUserPage extends PageListFragment<User> {

	private long userId;
	
	/**
	 * No-argument constructor: it sets no adapter or tag here, and userId stays 0.
	 */
	public NearbyUserPage()
	{

	}

	public NearbyUserPage(PageListAdapter<User> adapter, long userId, String queryTag)
	{
		super(adapter, queryTag);
		this.userId = userId;
	}

	@Override
	public UploadRequest createRequest(String queryTag) {
		// The query tag from the base class is passed through unchanged with the stored id.
		return ApiRequests.sellGoods(userId ,queryTag);
	}

	@Override
	public PageList<User> parseResult(HttpResponse r) {
		return JsonBeanParser.parseUserPage(r.getJson());
	}

	@Override
	public int getListId() {
		return R.id.nearby_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.nearby_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_nearby_listview;
	}

	@Override
	public void onLoadFinished() {
		dismissProgress();
		bindViews();
	}

	public void bindViews() {
		// Uses the adapter's accumulated list, so the empty text appears only when no page has
		// added any user.
		if(getAdapter().getPageList().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(StringHelper.decode(""));
		}
		else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
