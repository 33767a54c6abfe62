/*
 * Shows a pull-to-refresh list of date themes, seeded from a cache and then refreshed from the
 * network. Requests use code 21 to reload page 1 and code 22 to fetch the next page.
 * handleResponse replaces and caches the list on 21 and appends to it on 22. Load-more is turned
 * on only after a reply reports more pages, by installing loadMoreListener. Item actions come back
 * through the handler as message 666, which opens a single-theme or theme-detail screen. The host
 * must be a DateListActivity that implements ThemeSelectionListener.
 */
package cn.pelderix.meetoftuhao.module.date.cityList;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.ThemeList;
import cn.pelderix.meetoftuhao.fragment.BaseFragment;
import cn.pelderix.meetoftuhao.module.date.activity.DateListActivity;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.date.activity.SingleThemeActivity;
import cn.pelderix.meetoftuhao.module.date.adapter.DateThemeAdapter;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.view.RefreshListView;

import org.json.JSONObject;

public class DateTopicsFragment extends BaseFragment {

    private ThemeSelectionListener selectionListener;
    public RefreshListView topicsListView;
    private DateThemeAdapter adapter;
    private CacheStore<ThemeList> themeCache;
    private TextView emptyTextView;
    private ThemeList themeList = new ThemeList();
    private View rootView;
    private DateListActivity dateListActivity;
    /**
     * 建立一个handler 用于与View交互
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    // Clears the host's selection with -1 before opening the next screen.
                    selectionListener.setSelectedPosition(-1);
                    DateTheme theme = (DateTheme) msg.obj;
                    // Single themes open SingleThemeActivity, others DateThemeDetailActivity; both
                    // get the theme id as a string extra.
                    if (theme.isSingle()) {
                        startActivityWithExtra(SingleThemeActivity.class, StringHelper.decode(""), theme.getId() + "");
                    } else {
                        startActivityWithExtra(DateThemeDetailActivity.class, StringHelper.decode(""), theme.getId() + "");
                    }
                    break;
            }
        }
    };
    /**
     * 上拉加载更多
     */
    RefreshListView.LoadListener loadMoreListener = new RefreshListView.LoadListener() {
        @Override
        public void onLoad() {
            showMessage(StringHelper.decode(""));
            // Ends any header refresh still showing before the next-page request goes out.
            topicsListView.onRefreshComplete();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                // Asks for the page number stored in themeList; the reply comes back as code 22
                // and is appended.
                ApiRequests.queryCoupons(themeList.getPage())
                        .send(self(), 22, StringHelper.decode(""));
            } else {
                // With no network, no request is sent: the footer is reset after a 200 ms delay
                // and a centred toast is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topicsListView.resetFooterState();
                    }
                }, 200);
                showToastCenter(StringHelper.decode(""));
            }

        }
    };
    /**
     * 下拉更新
     */
    public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {
        @Override
        public void onRefresh() {
            showMessage(StringHelper.decode(""));
            // Clears the footer state before reloading page 1; the reply comes back as code 21 and
            // replaces the list.
            topicsListView.resetFooterState();
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                ApiRequests.queryCoupons(1)
                        .send(self(), 21, StringHelper.decode(""));
            } else {
                // Offline, the header spinner is stopped after 200 ms; without this it would keep
                // showing, since no response arrives to stop it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log(StringHelper.decode(""), StringHelper.decode(""));
                        topicsListView.onRefreshComplete();
                    }
                }, 200);
                showToastCenter(StringHelper.decode(""));
            }
        }
    };

    public static DateTopicsFragment newInstance(int id) {
        Bundle args = new Bundle();
        // Puts id into the arguments bundle under a decoded key.
        args.putInt(StringHelper.decode(""), id);
        DateTopicsFragment fragment = new DateTopicsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast twice, first to DateListActivity, whose scrollListener setupListeners
        // uses. That cast has no catch, so a host of another type throws a plain
        // ClassCastException here before the listener check.
        dateListActivity = (DateListActivity) activity;
        try {
            selectionListener = (ThemeSelectionListener) activity;
        } catch (ClassCastException e) {
            // Re-throws with the activity's string followed by a decoded message.
            throw new ClassCastException(activity.toString() + StringHelper.decode(""));
        }
    }

    @Override
    protected void loadData() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is inflated, wired and loaded only once per instance. Later calls reuse it
        // and first detach it from any old parent, because a View can have only one parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.yh_topics_listview, container, false);
            initViews();
            // Must follow initViews, since loadData2 calls setData on the adapter that initViews
            // creates.
            loadData2();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        topicsListView = (RefreshListView) rootView.findViewById(R.id.topics_lv);
        emptyTextView =  (TextView) rootView.findViewById(R.id.topics_lv_nullTx);
        emptyTextView.setText(StringHelper.decode(""));
        setupListeners();
        // The adapter starts with the themes of the initial empty ThemeList and gets the handler,
        // so item actions return as message 666.
        adapter = new DateThemeAdapter(getActivity(), themeList.getThemes(), handler);
        topicsListView.setAdapter(adapter);
    }

    private void setupListeners() {
        // Load-more starts off with no listener; refreshThemes or appendThemes turn it on when a
        // reply says more pages exist.
        topicsListView.showHeadRefreshing();
        topicsListView.setOnRefreshListener(refreshListener);
        topicsListView.setOnMyScrollListener(dateListActivity.scrollListener);
        topicsListView.setCanRefresh(true);
        topicsListView.setCanLoadMore(false);
        topicsListView.setOnLoadListener(null);
    }

    /**
     * 获取缓存数据 并且请求刷新
     */
    protected void loadData2() {
        themeCache = new CacheStore<>();
        // The cache lookup may return null, in which case themeList stays null until a successful
        // code-21 reply replaces it.
        themeList = themeCache.get(StringHelper.decode(""));
        if (themeList != null) {
            adapter.setData(themeList.getThemes());
        }
        // A page-1 request is sent whether or not cached themes were shown, so cached data is
        // replaced once the reply arrives.
        ApiRequests.queryCoupons(1).send(self(), 21, StringHelper.decode(""));
    }

    /**
     * @param resp Http响应主体内容
     * @param what 请求标志
     */
    @Override
    public void handleResponse(HttpResponse resp, int what) {
        super.handleResponse(resp, what);
        JSONObject json = resp.getJson();
        switch (what) {
            case 21:
                // A zero value under the decoded status key counts as success. Anything else shows
                // the server's message and stops the header spinner.
                if (json.optInt(StringHelper.decode("")) == 0) {
                    themeList = JsonBeanParser.parseThemeList(resp.getJson());
                    emptyTextView.setVisibility(themeList.getThemes().isEmpty() ? View.VISIBLE : View.GONE);
                    refreshThemes();
                    // Stores the fresh list through the static CacheStore.put.
                    CacheStore.put(StringHelper.decode(""), themeList);
                } else {
                    showToast(json.optString(StringHelper.decode("")));
                    topicsListView.onRefreshComplete();
                }
                break;
            case 22:
                if (json.optInt(StringHelper.decode("")) == 0) {
                    ThemeList tempList = JsonBeanParser.parseThemeList(resp.getJson());
                    // Appends the new page to the existing list and copies its hasMore flag and
                    // page number. For example, if this reply's page is 3, the next onLoad sends
                    // queryCoupons(3).
                    themeList.getThemes().addAll(tempList.getThemes());
                    themeList.setHasMore(tempList.hasMore());
                    themeList.setPage(tempList.getPage());
                    appendThemes();
                } else {
                    showToast(json.optString(StringHelper.decode("")));
                    topicsListView.resetFooterState();
                }
                break;
        }
    }

    @Override
    public void onRequestError(final int what) {
        super.onRequestError(what);
        // Any failed request stops both the header refresh and the footer, without checking which
        // of the two it was.
        topicsListView.onRefreshComplete();
        topicsListView.resetFooterState();
    }

    /**
     * 刷新数据
     */
    private void appendThemes() {
        // After an append the footer is reset; with more pages loadMoreListener stays attached,
        // otherwise load-more is switched off.
        adapter.setData(themeList.getThemes());
        topicsListView.resetFooterState();
        if (themeList.hasMore())
            topicsListView.setOnLoadListener(loadMoreListener);
        else
            topicsListView.setCanLoadMore(false);
    }

    /**
     * 刷新数据
     */
    private void refreshThemes() {
        // After a refresh the header spinner stops and load-more is enabled with its listener only
        // when hasMore is true. Pull-to-refresh stays on.
        adapter.setData(themeList.getThemes());
        topicsListView.onRefreshComplete();
        if (themeList.hasMore()) {
            topicsListView.setOnLoadListener(loadMoreListener);
            topicsListView.setCanLoadMore(true);
        } else {
            topicsListView.setCanLoadMore(false);
        }
        topicsListView.setCanRefresh(true);
    }

    /**
     * Implemented by the host activity; the handler calls it with -1 before opening a theme
     * screen.
     */
    public interface ThemeSelectionListener {
        void setSelectedPosition(int position);
    }



}
