/*
 * Shows a pull-to-refresh list of topics and opens a topic's own screen when one is picked. On
 * create it sets up the title bar and an adapter over the initially empty topic list. It then
 * shows any cached TopicList and sends a page-1 request under action code 10. handleResponse
 * replaces the list and re-caches it on code 10, and on code 11 it appends the next page. The
 * load-more listener is attached only once a response reports more pages. A message with what 100
 * on the handler, which is given to the adapter, stores the chosen topic's id and name in shared
 * prefs before DynamicTopicActivity starts.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Topic;
import cn.pelderix.meetoftuhao.bean.TopicList;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.dynamic.adapter.DynamicTopicAdapter;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;

import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

import org.json.JSONObject;

public class DynamicTopicListActivity extends BaseActivity {

    private TitleBar titleBar;
    private RefreshListView listView;
    private TextView emptyView;
    private CacheStore<TopicList> topicCache;
    private TopicList topicList = new TopicList();
    private DynamicTopicAdapter adapter;
    private boolean shouldLoad;
    private Topic selectedTopic;

    /**
     * The Topic arrives in msg.obj. Its id and name are written to shared prefs before the next
     * screen starts, so they are already stored when it opens.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    selectedTopic = (Topic) msg.obj;
                    SharedPrefs.setLong(StringHelper.decode(""), selectedTopic.getId());
                    SharedPrefs.setString(StringHelper.decode(""), selectedTopic.getName());
                    startActivity2(DynamicTopicActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_dynamic_topics_listview);
        // checkDateChanged builds the title bar, so it has to run after setContentView, which it
        // needs in order to find the top view.
        checkDateChanged();

        initViews();
        // loadTopics sends the network request only when shouldLoad is set, so setting it first
        // means the cached list is always followed by a fresh page-1 request.
        shouldLoad = true;
        loadTopics();

    }

    private void checkDateChanged() {
        titleBar = new TitleBar(this, findViewById(R.id.yh_dynamic_topics_list_top));
        titleBar.setup(Integer.valueOf(R.drawable.button_back_b), StringHelper.decode(""));
        titleBar.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        listView = (RefreshListView) this.findViewById(R.id.yh_dynamic_topics_list_lv);
        emptyView = (TextView) findViewById(R.id.yh_dynamic_topics_list_lv_nullTx);
        emptyView.setText(StringHelper.decode(""));

        initListView();

        // The adapter starts over the empty TopicList created with the field; real data reaches it
        // later through setData.
        adapter = new DynamicTopicAdapter(this, topicList.getTopics(), handler);

        listView.setAdapter(adapter);
    }

    private void initListView() {
        // The header shows as refreshing at once because onCreate sends the first request itself.
        // Load-more stays off with no listener until a response reports hasMore.
        listView.showHeadRefreshing();
        listView.setOnRefreshListener(refreshListener);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        listView.setOnLoadListener(null);
    }

    /**
     * 刷新
     */
    public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {

        @Override
        public void onRefresh() {
            // Pulling down always asks for page 1 under code 10, which replaces the whole list.
            showMessage(StringHelper.decode(""));
            listView.resetFooterState();
            if (NetworkUtils.isNetworkAvailable(getSelf()))
                ApiRequests.setMode(1).send(getSelf(), 10, StringHelper.decode(""));
            else {
                // With no network the spinner is closed after 200 ms instead of waiting for a
                // response that will never come.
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

    /**
     * 加载
     */
    RefreshListView.LoadListener loadMoreListener = new RefreshListView.LoadListener() {

        @Override
        public void onLoad() {
            showMessage(StringHelper.decode(""));
            // Any header refresh is closed before paging, so both indicators are never active
            // together.
            listView.onRefreshComplete();
            if (NetworkUtils.isNetworkAvailable(getSelf()))
                ApiRequests.setMode(topicList.getPage()).send(getSelf(), 11, StringHelper.decode(""));
            else {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.resetFooterState();
                    }
                }, 200);
                showToastCenter(StringHelper.decode(""));
            }

        }
    };

    /**
     * 缓存
     */
    private void loadTopics() {
        // A cache hit replaces topicList and is shown at once, before the request below returns
        // newer data.
        topicCache = new CacheStore<TopicList>();
        topicList = topicCache.load(StringHelper.decode(""));
        if (topicList != null) {
            adapter.setData(topicList.getTopics());
        }
        if (shouldLoad)
            ApiRequests.setMode(1).send(getSelf(), 10, StringHelper.decode(""));

    }

    @Override
    public void handleResponse(HttpResponse rp, int act) {
        super.handleResponse(rp, act);
        JSONObject obj = rp.getJson();
        // The act values 10 and 11 match the codes passed to send. A zero under the status key
        // counts as success; any other value closes the progress indicators and shows the server's
        // message.
        switch (act) {
            case 10:
                if (obj.optInt(StringHelper.decode("")) == 0) {
                    // Code 10 replaces the list outright. The empty view shows only when the page
                    // holds zero topics, and the result is cached so the next launch can show it
                    // immediately.
                    topicList = JsonBeanParser.parseTopicList(rp.getJson());
                    emptyView.setVisibility(topicList.getTopics().isEmpty() ? View.VISIBLE
                            : View.GONE);
                    dismissProgress();
                    onRefreshed();
                    CacheStore.save(StringHelper.decode(""), topicList);
                } else {
                    dismissProgress();
                    listView.onRefreshComplete();
                    showToast2(obj.optString(StringHelper.decode("")));
                }
                break;

            case 11:
                if (obj.optInt(StringHelper.decode("")) == 0) {
                    // Code 11 appends. For example, 20 shown plus 20 received gives 40, and
                    // hasMore and page are copied from the new page so the next onLoad asks for
                    // whatever page the server returned.
                    TopicList topics = JsonBeanParser.parseTopicList(rp.getJson());
                    topicList.getTopics().addAll(topics.getTopics());
                    topicList.setHasMore(topics.hasMore());
                    topicList.setPage(topics.getPage());
                    onMoreLoaded();
                } else {
                    listView.resetFooterState();
                    showToast2(obj.optString(StringHelper.decode("")));
                }
                break;
        }
    }

    @Override
    public void onRequestError(int act) {
        // Both the header and the footer are reset whatever the act, because the failed request
        // could have been either a refresh or a page load.
        super.onRequestError(act);
        listView.onRefreshComplete();
        listView.resetFooterState();
    }

    /**
     * 加载
     */
    private void onMoreLoaded() {
        // Load-more was already enabled by onRefreshed, so this only keeps the listener attached
        // or switches paging off when the last page has arrived.
        adapter.setData(topicList.getTopics());
        listView.resetFooterState();
        if (topicList.hasMore()) {
            listView.setOnLoadListener(loadMoreListener);
        } else {
            listView.setCanLoadMore(false);
        }
    }

    /**
     * 刷新
     */
    private void onRefreshed() {
        // Load-more is enabled only when the first page reports more, and refresh is switched back
        // on each time.
        adapter.setData(topicList.getTopics());
        listView.onRefreshComplete();
        if (topicList.hasMore()) {
            listView.setOnLoadListener(loadMoreListener);
            listView.setCanLoadMore(true);
        } else {
            listView.setCanLoadMore(false);
        }
        listView.setCanRefresh(true);
    }

}
