/*
 * Shows a paged list of "want go" entries for one user, by default the signed-in user. onCreate
 * sets up the RefreshListView and adapter, restores the signed-in user's cached list, then asks
 * for page 1 after 500 ms. Pull-to-refresh and load-more send the same query with flags 444 and
 * 445; handleResponse then either replaces or appends to wantGoList and advances pageIndex. A
 * stored preference value is reset to -1 in onCreate and read in onResume to drop one entry. Row
 * clicks arrive as handler messages and open the detail screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.WantGo;
import cn.pelderix.meetoftuhao.module.date.activity.DateThemeDetailActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.WantGoAdapter;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

import java.util.Vector;

import org.json.JSONObject;

public class WantGoActivity extends BaseActivity{
	
	/**
	 * Shared by the adapter, the cache and both response branches. It is reassigned on cache
	 * restore and on refresh, so adapter.setData has to follow each reassignment.
	 */
	private Vector<WantGo> wantGoList = new Vector<WantGo>();
	private WantGoAdapter adapter;
	private CacheStore<Vector<WantGo>> cache;
	
	private RefreshListView listView;
	
	/**
	 * Next page to request on load-more. handlePageInfo sets it to the server's page number plus
	 * one, so a server page of 1 makes it 2.
	 */
	private int pageIndex = 1;
	
	private long userId;//用户id
	
	/**
	 * Read from the intent, with a default of 1. It only picks the title when another user's list
	 * is shown.
	 */
	private int pageType;
	
	private int clickedPosition;
	private TextView titleText;//title
	private LinearLayout backLayout;//back按钮
	private TextView emptyText;	//空view提示文字
	/**
	 * Messages with what 111 carry the clicked row position in arg2; the handler reaches the
	 * adapter in checkDateChanged. It also runs the delayed first load posted in onCreate.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				clickedPosition=msg.arg2;
				// Passes the detail class, the item id as text and the position to
				// startActivityWithExtras2 under decoded keys. The position indexes wantGoList, so
				// it must be within the list's current size.
				startActivityWithExtras2(DateThemeDetailActivity.class, StringHelper.decode(""),wantGoList.get(clickedPosition).getId()+"",
						StringHelper.decode(""), msg.arg2);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_wantgo_main);
		
		// With no signed-in user, hands its own class to ActivityLauncher and finishes, so nothing
		// below runs.
		if(MyApplication.currentUser==null){
			ActivityLauncher.launchIfLoggedIn(getSelf(), WantGoActivity.class);
			finish();
		}
		
		else{
		// Resets the value onResume checks, so a stale value from an earlier visit removes
		// nothing.
		SharedPrefs.setInt(StringHelper.decode(""), -1);
		// Must run before the cache block calls adapter.setData; initViews must run before
		// titleText is set.
		checkDateChanged();
		
		initViews();
		 Intent intent = getIntent();
		 // Defaults to the signed-in user, so a launch without this extra shows the user's own
		 // list.
		 userId = intent.getLongExtra(StringHelper.decode(""), MyApplication.getCurrentUserId());
		 pageType = intent.getIntExtra(StringHelper.decode(""), 1);

		 
		if(userId==MyApplication.getCurrentUserId()){
			titleText.setText(StringHelper.decode(""));
			
			// Only the user's own list is cached, keyed by a decoded prefix plus the user id. A
			// miss becomes an empty Vector so later addAll and remove calls have a list to work
			// on.
			cache = new CacheStore<>();
			wantGoList = cache.get(StringHelper.decode("")+ userId);
			if(wantGoList == null){
				wantGoList = new Vector<WantGo>();
			}
			
			if(wantGoList != null && !wantGoList.isEmpty()){
				adapter.setData(wantGoList);
			}
			
		}else{
			if(pageType==0){
				titleText.setText(StringHelper.decode(""));
			}else{
				titleText.setText(StringHelper.decode(""));
			}
			
		}
		
		
		// The first refresh (flag 444) waits 500 ms; onDestroy drops it if the screen closes
		// first.
		handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                loadWantGoPage(userId, 1, 444);
            }
        }, 500);
		
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Applies only to the own list. The stored value marks the entry to remove, then is reset
		// to -1 so the next resume does not repeat the removal.
		if(SharedPrefs.getInt3(StringHelper.decode(""))!=-1
				&&userId==MyApplication.getCurrentUserId()){
			wantGoList.remove(SharedPrefs.getInt3(StringHelper.decode("")));
			adapter.setData(wantGoList);
			SharedPrefs.setInt(StringHelper.decode(""), -1);
		}
		
		
	}
	
	
	
	private void checkDateChanged(){
		listView = (RefreshListView) findViewById(R.id.wantgo_listview);
		// Shows the header spinner at once; onRefreshComplete in handleResponse or onRequestError
		// clears it.
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setOnLoadListener(loadListener);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		adapter = new WantGoAdapter(getSelf(),wantGoList,handler);
		listView.setAdapter(adapter);
	}
	
	
	public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {
		@Override
		public void onRefresh() {
			showMessage(StringHelper.decode(""));
			listView.resetFooterState();
			// Always restarts at page 1 with flag 444, which replaces the whole list in
			// handleResponse.
			loadWantGoPage(userId, 1, 444);
		}
	};
	
	RefreshListView.LoadListener loadListener = new RefreshListView.LoadListener() {
		@Override
		public void onLoad() {
			showMessage(StringHelper.decode(""));
			// Clears header state, then asks for pageIndex with flag 445, whose result is
			// appended.
			listView.onRefreshComplete();
			loadWantGoPage(userId, pageIndex , 445);
		}
	};
	
	private void loadWantGoPage(long userId,int pageIndex,int flag){
		// The flag goes to send and into the request tag (a decoded prefix plus the flag);
		// handleResponse branches on the same flag.
		ApiRequests.queryComments(userId, pageIndex).send(getSelf(),flag, StringHelper.decode("")+flag);
	}
	
	private void handlePageInfo(JSONObject json){
		// If the response reports more pages, pageIndex becomes the returned page number plus one;
		// otherwise load-more is turned off for this list.
		if(json.optBoolean(StringHelper.decode(""), false)){
			pageIndex = json.optInt(StringHelper.decode(""))+1;
			listView.setOnLoadListener(loadListener);
		}else{
			
			listView.setCanLoadMore(false);//设置不能上拉加载更多
		}
	}
	
	@Override
	public void handleResponse(HttpResponse r, int flag) {
		dismissProgress();
		JSONObject json = r.getJson();
		int errorCode = json.optInt(StringHelper.decode(""));
	 // A nonzero error code shows the returned text and resets both header and footer, since
	 // either pull may have sent the request.
	 if (errorCode != 0) {
			String text = json.optString(StringHelper.decode(""));
			showToast2(""  + text);
			listView.onRefreshComplete();
			listView.resetFooterState();
		} else {
			if(flag == 444){//下拉刷新
				handlePageInfo(json);
				
				listView.onRefreshComplete();//刷新完成之后重置listview的headerView状态
				// Refresh replaces the list, updates the empty text and, for the own list, writes
				// it to the cache.
				wantGoList = JsonBeanParser.parseWantGoList(json);
				adapter.setData(wantGoList);
				updateEmptyView(wantGoList);
				if(userId==MyApplication.getCurrentUserId()){
					CacheStore.put(StringHelper.decode("") + userId, wantGoList);
				}
				
			} else if (flag == 445) {//加载更多
				handlePageInfo(json);
				
				listView.resetFooterState();//加载更多完成后重置listview的footerView
				Vector<WantGo> result = JsonBeanParser.parseWantGoList(json);
				// Load-more appends to the current list; the empty view is not updated on this
				// path.
				wantGoList.addAll(result);
				adapter.setData(wantGoList);
			}		
		}
	}
	
	private void updateEmptyView(Vector<WantGo> wantGoList) {
		if(wantGoList.size() > 0 ){
			emptyText.setVisibility(View.GONE);
		}else{
			emptyText.setText(StringHelper.decode(""));
			emptyText.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViews() {	
		titleText = (TextView) findViewById(R.id.wantgo_top_title_tx);
		backLayout = (LinearLayout) findViewById(R.id.wantgo_top_back_ly);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		emptyText = (TextView) findViewById(R.id.wantgo_lv_nullTx);
	
	}

	@Override
	public void onRequestError(int flag) {
		super.onRequestError(flag);
		// Resets header and footer so no spinner stays on after a failed request.
		listView.onRefreshComplete();
		listView.resetFooterState();
	}
	
	@Override
	protected void onDestroy() {
		// Removes every pending message and posted runnable, including the delayed first load.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
