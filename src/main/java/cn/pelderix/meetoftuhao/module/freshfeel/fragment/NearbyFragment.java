/*
 * Shows nearby users in a pull-to-refresh list, fetching pages of PAGE_SIZE through
 * ApiRequests.queryLocal with this fragment as the receiver. A refresh asks for page 1 and
 * replaces the adapter's page. A load-more asks for the page after `page` and appends it. The two
 * replies are told apart by their request code. Load-more is switched on only while the last reply
 * says more pages exist, and the root view is built once and reused when the view is created
 * again.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.module.base.view.internal.HomeListView;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.storage.CacheStore;

import org.json.JSONObject;

/**
 * The nearby page of the main screen: the users near the current location, page by page, in a home list
 * that refreshes when pulled and loads the next page at its end. It first shows the page kept under its cache
 * key (the adapter keeps each refreshed page there), then asks for a fresh one.
 */
@SuppressLint("ValidFragment")
public class NearbyFragment extends BaseFragment {

	/**
	 * Number of users asked for per request; the reply's hasMore decides whether another page may
	 * be fetched.
	 */
	private static final int PAGE_SIZE = 20;
	// type of the list asked for: every user near the location
	private static final String TYPE_ALL = "0";
	/**
	 * Request codes passed to send and handed back in onJsonResponse, so a reply knows whether it
	 * refreshes or appends.
	 */
	private static final int REQUEST_REFRESH = 1;
	private static final int REQUEST_MORE = 2;

	public PageListAdapter<User> adapter;
	public HomeListView listView;
	private TextView emptyView;
	private View rootView;
	private String cacheKey;
	/**
	 * Number of the last page shown: a refresh sets it to 1 and each appended page adds one, so
	 * after a refresh the next load-more asks for page 2. A failed load-more leaves it unchanged,
	 * so the next try asks for the same page.
	 */
	private int page = 1;

	public NearbyFragment() {
	}

	public NearbyFragment(PageListAdapter<User> adapter, String cacheKey) {
		this.adapter = adapter;
		this.cacheKey = cacheKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated and wired only on the first call; later calls hand back the same
		// view with its list and rows intact.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.nearby_fragment, container, false);
			listView = (HomeListView) rootView.findViewById(R.id.nearby_fragment_lv);
			emptyView = (TextView) rootView.findViewById(R.id.nearby_fragment_empty_tx);
			listView.setAdapter(adapter);
			listView.init();
			listView.setCanRefresh(true);
			listView.setOnRefreshListener(new HomeListView.RefreshListener() {
				@Override
				public void onRefresh() {
					// Ends any running load-more so its indicator does not stay up beside the
					// refresh.
					listView.stopLoadMore();
					requestPage(1, REQUEST_REFRESH);
				}
			});
			// Load-more stays off until a reply says there is a further page.
			listView.setOnLoadListener(null);

			// With no cache key nothing is read. A cached page is shown at once, and the refresh
			// below then fetches a fresh page 1.
			PageList<User> cached = cacheKey != null ? new CacheStore<PageList<User>>().load(cacheKey) : null;
			if (cached != null && cached.getList() != null) {
				adapter.getPageList().setList(cached.getList());
				adapter.notifyDataSetChanged();
			}
			listView.startRefresh();
		}
		// A view may have only one parent, so the reused root is taken out of its old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void requestPage(int pageNo, int requestCode) {
		ApiRequests.queryLocal(TYPE_ALL, pageNo, PAGE_SIZE).send(this, requestCode);
	}

	private final HomeListView.LoadMoreListener loadMoreListener = new HomeListView.LoadMoreListener() {
		@Override
		public void onLoadMore() {
			listView.stopRefresh();
			requestPage(page + 1, REQUEST_MORE);
		}
	};

	@Override
	public void onJsonResponse(JSONObject json, int requestCode) {
		PageList<User> result = JsonBeanParser.parseUserPageFull(json);
		if (requestCode == REQUEST_REFRESH) {
			page = 1;
			listView.stopRefresh();
			adapter.refreshPage(result);
		} else {
			page++;
			listView.stopLoadMore();
			adapter.appendPage(result);
		}
		// A reply with hasMore false removes the listener, so scrolling to the end asks for
		// nothing more.
		listView.setOnLoadListener(result.hasMore() ? loadMoreListener : null);
		// Shows the empty text only when neither the refresh nor the appended pages left any rows.
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCodeFailure(int resultCode, JSONObject json, int requestCode) {
		super.onCodeFailure(resultCode, json, requestCode);
		// On a failed request both indicators are stopped, and the list and page number stay as
		// they were.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void loadData() {
	}
}
