/*
 * Shows two swipeable pages, follows at index 0 and fans at index 1, each a fragment fed by its
 * own PageList and UserFollowsAdapter. onCreate needs a current user id and must then call
 * initViews, initData and initPager in that order, because the pager needs both the fragments and
 * the radio buttons. The adapters post messages to the handler carrying a user. The handler stores
 * that user in selectedUser and sends a request with code 122, 123 or 124, and handleResponse
 * applies the reply to selectedUser and refreshes the lists. The radio buttons and pager are kept
 * in step in both directions.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.adapter.UserFollowsAdapter;
import cn.pelderix.meetoftuhao.module.user.nearby.NearbyGoodsUserPage;
import cn.pelderix.meetoftuhao.module.user.nearby.NearbyUserPage;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.net.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class MyFollowsActivity extends BaseActivity{
	private FragmentPagerAdapter pagerAdapter;
	private PageList<User> followList,fansList;
	private UserFollowsAdapter followAdapter,fansAdapter;
	private LinearLayout backLayout;
	private RadioButton followsTab,fansTab;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private NearbyGoodsUserPage followsFragment;
	private NearbyUserPage fansFragment;
	private User selectedUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData unboxes this id into a long, so the null redirect must happen first.
		if (MyApplication.getCurrentUserId() == null) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), MyFollowsActivity.class);
			finish();
			return;
		}
		else {
			setContentView(R.layout.yh_user_follows);
		}
		initViews();
		initData();
		initPager();
	}
	private void initViews(){
		backLayout=(LinearLayout) findViewById(R.id.follows_back_ly);
		followsTab=(RadioButton) findViewById(R.id.follows_myfollows_btn);
		fansTab=(RadioButton) findViewById(R.id.follows_myfans_btn);
		viewPager=(ViewPager) findViewById(R.id.follows_viewpager);
		followsTab.setText(StringHelper.decode(""));
		fansTab.setText(StringHelper.decode(""));
		backLayout.setOnClickListener(clickListener);
		followsTab.setOnClickListener(clickListener);
		fansTab.setOnClickListener(clickListener);
		
	}
	private void initData(){
		long currentId = MyApplication.getCurrentUserId();
		// Both keys append the current user id, and each key goes to the matching adapter and
		// fragment.
		String followsKey = StringHelper.decode("") + currentId;
		String fansKey = StringHelper.decode("") + currentId;
		fragments = new ArrayList<Fragment>();
		followList = new PageList<User>();
		fansList = new PageList<User>();
		followAdapter = new UserFollowsAdapter(getSelf(), followList, handler,followsKey);
		fansAdapter = new UserFollowsAdapter(getSelf(), fansList, handler,fansKey);
		followsFragment =new NearbyGoodsUserPage(followAdapter, currentId, followsKey);
		fansFragment =new NearbyUserPage(fansAdapter, currentId, fansKey);
		// The order of adds fixes the page indexes, follows at 0 and fans at 1, which
		// onPageSelected and the tab clicks rely on.
		fragments.add(followsFragment);
		fragments.add(fansFragment);
	}
	private void initPager(){ 
		pagerAdapter =new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				return fragments.size();
			}
			
			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		// The boolean extra picks the starting page; when it is absent, the default false opens
		// follows.
		Boolean isFans =getIntent().getBooleanExtra(StringHelper.decode(""), false);
		if (isFans) {
			fansTab.setChecked(true);
			viewPager.setCurrentItem(1);
		}else {
			followsTab.setChecked(true);
			viewPager.setCurrentItem(0);
		}
		
		// The listener is attached after the initial setCurrentItem, which is why the starting tab
		// was checked by hand just above.
		viewPager.setOnPageChangeListener(pageListener);
	}
	private ViewPager.OnPageChangeListener pageListener =new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				followsTab.setChecked(true);
				break;
			case 1:
				fansTab.setChecked(true);
				break;
			default:
				break;
			}
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	private OnClickListener clickListener =new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.follows_back_ly:
				finish();
				break;
			case R.id.follows_myfollows_btn:
				viewPager.setCurrentItem(0);
				break;
			case R.id.follows_myfans_btn:
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		switch (requestCode) {
		case 122:
			dismissProgress();
			int errcode = response.getJsonObject().optInt(StringHelper.decode(""));
			// Code 122 succeeded, so selectedUser is removed from the follow list and the follows
			// fragment rebinds its views.
			if (errcode == 0) {
				followAdapter.pageList.remove(selectedUser);
				followAdapter.notifyDataSetChanged();
				followsFragment.bindViews();
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;
		case 123:
			dismissProgress();
			errcode = response.getJsonObject().optInt(StringHelper.decode(""));
			if (errcode == 0) {
				// The returned score is written onto selectedUser, and both adapters are
				// refreshed.
				int score = response.getJsonObject().optInt(StringHelper.decode(""));
				selectedUser.setScore(score);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;
		case 124:
			dismissProgress();
			errcode = response.getJsonObject().optInt(StringHelper.decode(""));
			if (errcode == 0) {
				int score = response.getJsonObject().optInt(StringHelper.decode(""));
				selectedUser.setScore(score);
				followAdapter.notifyDataSetChanged();
				fansAdapter.notifyDataSetChanged();
			} else {
				showToast2(response.getString(StringHelper.decode("")));
			}
			break;
		}
	}

	// messages sent by the list adapters, each carrying the selected user
	private Handler handler =new Handler() {
		// selectedUser is set before each request so handleResponse can act on it. Messages 226
		// and 228 both call queryPending but use different codes (122 and 124), which routes their
		// replies to different cases.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 226:
				selectedUser = (User) msg.obj;
				showLoadingDialog(StringHelper.decode(""));
				ApiRequests.queryPending(selectedUser.getUserId()).send(
						getSelf(), 122, StringHelper.decode(""));
				break;
			case 227:
				selectedUser = (User) msg.obj;
				showLoadingDialog(StringHelper.decode(""));
				ApiRequests.queryHistory(selectedUser.getUserId()).send(
						getSelf(), 123, StringHelper.decode(""));
				break;
			case 228:
				selectedUser = (User) msg.obj;
				showLoadingDialog(StringHelper.decode(""));
				ApiRequests.queryPending(selectedUser.getUserId()).send(
						getSelf(), 124, StringHelper.decode(""));
				break;
			default:
				break;
			}
		};
	};
}
