/*
 * A list fragment of goods owned by one user and filtered by a goods type, with pages requested
 * through ApiRequests.queryPageAsc. The base class's query tag is read as the page number. Each
 * parsed reply is also kept in goodsPage. Unlike the user pages, onLoadFinished only toggles the
 * empty text and does not dismiss progress.
 */
package cn.pelderix.meetoftuhao.module.user.nearby;

import android.annotation.SuppressLint;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.page.PageListFragment;

@SuppressLint("ValidFragment")
public class PackageGoodsPage extends PageListFragment<Goods> {

	private int goodsType;
	
	/**
	 * Holds the most recently parsed page, overwritten on every reply.
	 */
	private PageList<Goods> goodsPage;
	
	private Long goodsOwnerId;
	
	/**
	 * No-argument constructor: goodsOwnerId stays null and goodsType 0.
	 */
	public PackageGoodsPage() {
	}
	@SuppressLint("ValidFragment")
	public PackageGoodsPage(PageListAdapter<Goods> adapter,Long goodsOwnerId,int goodsType) {
		super(adapter);
		this.goodsOwnerId=goodsOwnerId;
		this.goodsType=goodsType;
	}

	@Override
	public int getListId() {
		return R.id.package_lv;
	}

	@Override
	public int getEmptyViewId() {
		return R.id.package_lv_nullTx;
	}

	@Override
	public int getLayoutId() {
		return R.layout.yh_package_listview;
	}

	@Override
	public UploadRequest createRequest(String queryTag) {
		// The tag must be a decimal integer; for example "2" requests page 2, while a non-numeric
		// tag makes Integer.parseInt throw NumberFormatException.
		return ApiRequests.queryPageAsc(Integer.parseInt(queryTag) , goodsOwnerId, goodsType);
	}

	@Override
	public PageList<Goods> parseResult(HttpResponse r) {
		goodsPage=JsonBeanParser.parseGoodsPage2(r.getJson());
		return goodsPage;
	}

	@Override
	public void onLoadFinished() {
		// Empty means the adapter's whole list is empty, not just the latest page.
		if(getAdapter().getPageList().size()==0){
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText(StringHelper.decode(""));
		}
		else{
			emptyView.setVisibility(View.GONE);
		}
	}
}
