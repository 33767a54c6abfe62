/*
 * Shows a paged list in a RefreshListView and manages its pull-to-refresh and load-more footer.
 * Loading starts in loadData: with a url, the cached page under that key is read in a
 * BackgroundTask and handed to the handler, which shows it and then always requests fresh data;
 * without a url, it goes to the network at once. Every request goes through
 * createRequest(param).send with a method code, and handleResponse switches on that code: 1 or 2
 * replace the page, 3 appends, and 5 prepends. Subclasses supply the layout and view ids, the
 * request and the parsing, and can hook the empty on... callbacks. loadData needs listView, so it
 * must run after onCreateView.
 */
package frame.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.network.NetworkUtils;

import frame.base.BackgroundTask;
import frame.base.BaseFragment;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.net.HttpResponse;
import frame.net.UploadRequest;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.view.RefreshListView;

/**
 * 分页加载列表Fragment
 */
public abstract class PageListFragment<T> extends BaseFragment {
	public View rootView;
	/**
	 * Method code used by pull-to-refresh; 1 and 2 both replace the page in handleResponse, while
	 * 5 would make a pull prepend the result instead.
	 */
	public int refreshMode = 2;
	public RefreshListView listView;
	public PageListAdapter<T> adapter;
	public TextView emptyView;
	/**
	 * Set by the adapter-taking constructors; when true, onCreateView calls loadData itself.
	 */
	public boolean autoLoad;
	// Receives the cached page read in the background and then requests fresh data
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return; // the list has left its screen (a screen rebuilt replaces it) before its cached page was read
			}
			PageList<T> result = (PageList<T>) msg.obj;
			// A missing or empty cached page counts as no cache: the loading hook fires and the
			// first network request uses method 1.
			if (result == null || result.getList() == null || result.getList().size() <= 0) {
				onShowLoading();
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					request(adapter.getRefreshParam(), StringHelper.decode(""), 1);
				} else {
					// Offline, the refresh header is closed 200 ms later rather than at once, and
					// a toast is shown.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 200);
					showToastCenter(StringHelper.decode(""));
				}
			} else {
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				adapter.setPageList(result);
				adapter.notifyDataSetChanged();
				// The cached page stays visible while a method-1 request replaces it with fresh
				// data.
				request(adapter.getRefreshParam(), StringHelper.decode(""), 1);
			}
		}
	};
	private String url;
	public RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			showMessage(StringHelper.decode(""));
			// Any running load-more footer is closed first, so refresh and load-more are never
			// shown together.
			listView.onLoadMoreComplete();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				request(adapter.getRefreshParam(), StringHelper.decode(""), refreshMode);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
				showToastCenter(StringHelper.decode(""));
			}
		}
	};
	RefreshListView.OnLoadListener loadMoreListener = new RefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			showMessage(StringHelper.decode(""));
			listView.onRefreshComplete();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				// Load-more requests use the adapter's next-page parameter and code 3, which
				// handleResponse routes to appendPage.
				request(adapter.getLoadMoreParam(), StringHelper.decode(""), 3);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onLoadMoreComplete();
					}
				}, 200);
				showToastCenter(StringHelper.decode(""));
			}
		}
	};
	private TextView netErrorView;
	private TextView loadMoreView;
	private TextView progressView;
	
	public PageListFragment() {
		super();
		this.autoLoad = false;
	}

	public PageListFragment(PageListAdapter<T> adapter) {
		super();
		this.autoLoad = true;
		this.adapter = adapter;
	}

	public PageListFragment(PageListAdapter<T> adapter, String url) {
		super();
		this.autoLoad = true;
		this.adapter = adapter;
		this.url = url;
	}
	
	/**
	 * Replaces adapter and url and rebinds the list, then starts loading. It dereferences
	 * listView, so calling it before onCreateView throws NullPointerException.
	 */
	public void loadData(PageListAdapter<T> adapter, String url) {
		this.adapter = adapter;
		this.url = url;
		listView.setAdapter(adapter);
		if (this.url != null) {
			new BackgroundTask() {
				@Override
				public void run() {
					// Runs off the main thread; the result, possibly null, is sent back through
					// handler so the views are touched only on its looper.
					CacheStore<PageList<T>> store = new CacheStore<PageList<T>>();
					PageList<T> result = (PageList<T>) store.get(PageListFragment.this.url);
					handler.obtainMessage(1313, result).sendToTarget();
				}
			}.execute(this, StringHelper.decode(""));
		} else {
			onShowLoading();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				request(adapter.getRefreshParam(), StringHelper.decode(""), 1);
			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				showToastCenter(StringHelper.decode(""));
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: the views are found first, onInitView may adjust them, and only then is
		// the adapter attached and the list set up. Auto-load runs last so that listView exists.
		rootView = inflater.inflate(getLayoutId(), container, false);

		listView = (RefreshListView) rootView.findViewById(this.getListId());
		emptyView = (TextView) rootView.findViewById(this.getEmptyViewId());
		bindViews();
		onInitView();

		listView.setAdapter(adapter);
		setupList();

		if (this.autoLoad) {
			loadData(adapter, url);
		}
		return rootView;
	}
	
	@SuppressLint("WrongViewCast")
	private void bindViews() {
		// These ids are looked up inside the list's own view tree, so each field stays null if the
		// list's layout lacks that id.
		netErrorView = (TextView) listView.findViewById(R.id.tv_setNet);
		loadMoreView = (TextView) listView.findViewById(R.id.tv_load_more);
		progressView = (TextView) listView.findViewById(R.id.pull_to_refresh_progress);
	}

	public void setupList() {
		Logger.log(StringHelper.decode(""), StringHelper.decode(""));
		listView.initialize();
		listView.setOnRefreshListener(refreshListener);
		listView.setCanRefresh(true);
		// Load-more starts disabled and is enabled only by showList once a page reports hasMore.
		listView.setCanLoadMore(false);
	}

	public void onInitView() {
	}

	@Override
	public void handleResponse(HttpResponse rsp, int method) {
		switch (method) {
		case 1:// refresh
		case 2:
			// optInt returns 0 when the key is missing, so a reply without that field is treated
			// as success.
			if (rsp.getJson().optInt(StringHelper.decode("")) == 0) {
				PageList<T> result = parseResult(rsp);
				onBeforeLoad();
				adapter.refreshPage(result);
				showList(result);
				onRefreshed();
				onLoadFinished();
			} else {
				listView.onRefreshComplete();
				showToast(rsp.getString(StringHelper.decode("")));
			}
			break;
		case 3:
			// The status field is not checked here before appending.
			appendPage(rsp);
			Logger.log(StringHelper.decode(""), "" + rsp.getJson().toString());
			onFinish();
			break;
		case 5:
			int error_code = rsp.getJson().optInt(StringHelper.decode(""));
			if (error_code == 0) {
				PageList<T> result = parseResult(rsp);
				adapter.prependPage(result);
				showList(result);
				onRefreshed();
				onLoadFinished();
			} else {
				listView.onRefreshComplete();
				showToast(rsp.getString(StringHelper.decode("")));
			}
			break;
		}
	}
	/**
	 * Parses the next page and appends it to the adapter. When more pages remain, the load
	 * listener is set again and load-more stays enabled from showList; otherwise the footer is
	 * turned off.
	 */
	private void appendPage(HttpResponse response) {
		PageList<T> result = parseResult(response);
		adapter.appendPage(result);
		listView.onLoadMoreComplete();
		if (result.hasMore()) {
			listView.setOnLoadListener(loadMoreListener);
		} else {
			listView.setCanLoadMore(false);
		}
	}
	
	public abstract int getListId();
	public abstract PageList<T> parseResult(HttpResponse rsp);
	public abstract UploadRequest createRequest(String via);
	public abstract int getEmptyViewId();
	public abstract int getLayoutId();

	/**
	 * Closes the refresh header and enables the load-more footer only when the page says more
	 * remain; refresh stays enabled either way.
	 */
	public void showList(PageList<T> result) {
		listView.onRefreshComplete();
		if (result.hasMore()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	public void onRefreshed() {
	}

	public void onBeforeLoad() {
	}

	public void onShowLoading() {
	}

	public void onLoadFinished() {
	}

	public PageListAdapter<T> getAdapter() {
		return this.adapter;
	}

	/** Sets the key under which the cached page is read when the list loads. */
	public void setUrl(String url) {
		this.url = url;
	}

	public void onFinish() {
	}
	
	/**
	 * The method code passed here (1, refreshMode, 3 or 5) is the value handleResponse switches
	 * on.
	 */
	public void request(String param, String tag, int method) {
		createRequest(param).send(this, method, this, tag);
	}

	@Override
	public void onRequestError(int method) {
		super.onRequestError(method);
		// The header and footer are both closed, whichever request failed, so the list does not
		// stay in a loading state.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
	}
}
