/*
 * Hosts the logged-in home screen: a top bar, a bottom tab bar, and a fragment area that switches
 * between an ad and HomeFragment. Without a current user, onCreate hands off to ActivityLauncher
 * and finishes. Otherwise it binds the views, starts the version check as task 112 and initialises
 * AdClickUtils. Each onResume selects the home tab, posts message 7 to the current handler, and
 * re-evaluates what the fragment area should show. The response to task 112 may raise an update
 * dialog.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.module.base.common.AdClickUtils;
import cn.pelderix.meetoftuhao.module.base.home.HomeFragment;
import cn.pelderix.meetoftuhao.module.base.view.MainTabBar;
import cn.pelderix.meetoftuhao.module.base.view.UpdateAppDialog;
import cn.pelderix.meetoftuhao.module.dynamic.activity.PublishDynamicActivity;
import cn.pelderix.meetoftuhao.module.find.activity.SearchActivity;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.umeng.analytics.MobclickAgent;

import frame.net.HttpResponse;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import org.json.JSONObject;

public class HomeActivity extends BaseWithRedActivity implements HomeFragment.HomeTabCallback {

	private UpdateAppDialog updateDialog;
	/*** 切换页 ***/
	private int currentState = 0;
	private UpdateInfo updateInfo;
	private LinearLayout searchLayout;
	private RelativeLayout publishButton;
	private RelativeLayout topBar;

	/**
	 * The default handler ignores every message, including the 7 that checkDateChanged posts,
	 * until setHandler replaces it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				default:
					break;
			}
		}
	};

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Calling finish in onCreate means onResume never runs here, so the views it uses are left
		// unbound.
		if (MyApplication.currentUser ==null){
			ActivityLauncher.launchIfLoggedIn(getSelf(), HomeActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_base_home_yk);
			showSettingsDialog();
			// Task id 112 ties this request to the matching case in handleResponse.
			ApiRequests.checkVersion(StringHelper.decode("")).execute(getSelf(), 112, StringHelper.decode(""));
			AdClickUtils.init(getSelf());
		}
	}

	public void showCreateDateDialog() {
		
		FragmentTransaction fm = null;
		fm = getSupportFragmentManager().beginTransaction();
		boolean isShowingAd = AdClickUtils.shouldShowAd();
		if (isShowingAd){
			// Work is done only on a change of state. For example, from 0 with no ad, the top bar
			// is shown, HomeFragment replaces the content and the state becomes 1. A later resume
			// still without an ad changes nothing, while one with an ad hides the bar, shows the
			// ad and moves to 2.
			if (currentState == 0 || currentState == 1) {
				topBar.setVisibility(View.GONE);
				AdClickUtils.showAd(fm);
			}
			currentState = 2;
		} else {
			if (currentState == 0 || currentState == 2) {
				topBar.setVisibility(View.VISIBLE);
				fm.replace(R.id.yh_base_home_fragment, HomeFragment.newInstance(0)).commitAllowingStateLoss();
			}
			currentState = 1;
		}
	}

	/**
	 * super is not called, so nothing is written to outState, including view or fragment state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
		// viewHolder is inherited and is assigned in showSettingsDialog during onCreate.
		viewHolder.selectTab(viewHolder.tabHome);
		checkDateChanged();
		showCreateDateDialog();
	}

	private void showSettingsDialog() {
		topBar = (RelativeLayout) findViewById(R.id.yh_dynamic_main_top_rl);
		searchLayout = (LinearLayout) findViewById(R.id.yh_dynamic_main_top_left_search_ly);
		publishButton = (RelativeLayout) findViewById(R.id.yh_dynamic_main_top_right_public_btn);
		searchLayout.setOnClickListener(clickListener);
		publishButton.setOnClickListener(clickListener);
		viewHolder = new MainTabBar(getSelf(), findViewById(R.id.yh_bottom));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				case R.id.yh_dynamic_main_top_right_public_btn:
					startActivityWithExtra(PublishDynamicActivity.class, StringHelper.decode(""), StringHelper.decode(""));
					break;

				case R.id.yh_dynamic_main_top_left_search_ly:
					startActivityClearTop(SearchActivity.class);
					break;
			}

		}
	};

	@Override
	public void handleResponse(HttpResponse httpResponse, int taskId) {
		super.handleResponse(httpResponse, taskId);
		JSONObject resp = httpResponse.getJsonObject();

		switch (taskId) {
			case 112:

				// Only a state of 0 is processed; any other value leaves the response ignored.
				int state = resp.optInt(StringHelper.decode(""));
				if (state == 0) {
					updateInfo = JsonBeanParser.parseUpdateInfo(httpResponse.getJsonObject());
					// The version must be a decimal integer string, or valueOf throws. For
					// example, a server version of 25 against an installed 24 stores one
					// preference value and shows the dialog, while 24 stores the other value.
					int versionCode = Integer.valueOf(updateInfo.getVersion());
					if (versionCode > MyApplication.getInstance2()
							.getVersionCode()) {
						SharedPrefs.setString(StringHelper.decode(""),
								StringHelper.decode(""));
						showRewardDialog();
					} else {
						SharedPrefs.setString(StringHelper.decode(""),
								StringHelper.decode(""));
					}
				}
				break;
		}
	}

	void showRewardDialog() {
		updateDialog = new UpdateAppDialog(getSelf(), R.style.Dialog);
		updateDialog.contentText.setText(updateInfo.getContent());
		updateDialog.promptText.setText(StringHelper.decode(""));

		updateDialog.leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// On a forced update, the left button relaunches the loading flow before
				// dismissing; otherwise it only dismisses.
				if (updateInfo.isForceUpdate()) {
					MyApplication.relaunchLoading(getSelf());
					updateDialog.dismiss();
				} else {
					updateDialog.dismiss();
				}
			}
		});
		updateDialog.rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure to parse or open the download URL is swallowed, and the dialog is
				// dismissed either way.
				try {
					Uri uri = Uri.parse(updateInfo.getDownloadUrl());
					Intent i = new Intent(StringHelper.decode(""), uri);
					startActivity(i);
				} catch (Exception e) {

				}
				updateDialog.dismiss();
			}
		});
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes every key, Back included, so a forced-update dialog
				// cannot be closed by keys.
				return updateInfo.isForceUpdate();
			}
		});
		updateDialog.show();
	}

	@Override
	public void checkDateChanged() {

		Logger.log(StringHelper.decode(""), StringHelper.decode(""));
		// Goes to whichever handler is current, so after setHandler the new one receives message
		// 7.
		handler.obtainMessage(7).sendToTarget();
	}

	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		// Always reports the key as handled once handleBackPress has run.
		handleBackPress();
		return true;
	}

	public void setHandler(Handler handler) {
		// The swap is followed at once by a message 7, so the new handler is notified immediately.
		this.handler = handler;
		checkDateChanged();
	}

	@Override
	public void updateTabBadge(int update) {

		// 1 dismisses the progress dialog, -1 to -3 each log an analytics event, and any other
		// value is ignored.
		switch (update) {
			case 1:
				dismissProgress();
				break;

			case -1:
				MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
				break;
			case -2:
				MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
				break;

			case -3:
				MobclickAgent.onEvent(getSelf(), StringHelper.decode(""));
				break;
		}
	}

	@Override
	public void onFragmentEvent() {
	}
}
