/*
 * Hosts a nearby-users screen: a ViewPager with a single NearbyFragment whose grid adapter posts
 * user actions back to one shared Handler. The Handler dispatches by message code to login
 * redirects, voice-call prompts, private chats, profile and appointment detail pages, list
 * refreshes and timed mini-program launches. Network replies come back through handleResponse,
 * keyed by the tag passed to each request() call. State such as targetUser, currentPosition,
 * appointmentMessage and loadingDialog is written by one step and read by a later callback, so
 * call order matters. For example, reply 222 fills the dialog created by message 32, and reply 401
 * reads the appointment parsed by reply 222.
 */
package cn.pelderix.meetoftuhao.module.freshfeel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.Sign;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.agoracall.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.util.CallState;
import cn.pelderix.meetoftuhao.module.base.activity.LaunchMiniProActivity;
import cn.pelderix.meetoftuhao.module.base.view.MainTabBar;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.date.activity.HeadImageDetailActivity;
import cn.pelderix.meetoftuhao.module.find.dialog.SignDialog;
import cn.pelderix.meetoftuhao.module.freshfeel.dialog.LoadingDialog;
import cn.pelderix.meetoftuhao.module.freshfeel.fragment.NearbyFragment;
import cn.pelderix.meetoftuhao.module.freshfeel.nearby.NearbyGridAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.GainCouponActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.VipActivity;
import cn.pelderix.meetoftuhao.module.pay.view.FcoinPromptDialog;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.view.LoginDialog;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.DateFormatter;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.JsonBuilder;
import cn.pelderix.meetoftuhao.utils.MessageHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import frame.analytics.Analytics;
import frame.base.PageListAdapter;
import frame.base.bean.PageList;
import frame.image.ImageLoader;
import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.Logger;
import frame.storage.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class NearbyActivity extends BaseWithRedActivity {
	/**
	 * Page list handed to the grid adapter in createAdapter, so the fragment's adapter works over
	 * this same object.
	 */
	PageList<User> userList = new PageList();
	/**
	 * Conversation state map from MessageHelper for the current target user. It is reloaded in
	 * message 34 and after a greet is sent, and is null when nothing is stored for that user.
	 */
	private ConcurrentHashMap<String, Object> chatInfo;
	private CacheStore<ConcurrentHashMap<String, Object>> cacheStore = new CacheStore();
	private List<Fragment> fragments;
	/**
	 * List index of the last user acted on by message 41 or 34, and -1 before that. Reply 118
	 * stores it as a string so that message 28 can find the row again.
	 */
	private int currentPosition = -1;
	/**
	 * Time of the last accepted chat tap in message 34. A later tap is ignored until more than
	 * 1500 ms have passed since this value.
	 */
	private long lastClickTime = 0L;
	private int checkState = 1;
	/**
	 * Time of the last accepted tap for isRepeatedClick. It moves forward only when a tap is let
	 * through.
	 */
	private long lastCheckTime = 0L;
	/**
	 * Boolean extra read in checkLoginAndInit. When it is true, the location dialog is skipped
	 * unless the stored string checked there is empty.
	 */
	private boolean fromIntent;
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	/**
	 * User from the last grid action. requestCall, reply 331 and the sendGreetMessage callbacks
	 * all read it, so each of them needs an earlier message to have set it.
	 */
	private User targetUser;
	/**
	 * Created in checkLoginAndInit. updateSignView writes into its views, so a reply tagged 88
	 * must not arrive before onCreate has run that method.
	 */
	private SignDialog signHolder;
	/**
	 * A new instance is created on each message 32. bindAppointment fills it when the matching
	 * reply 222 arrives.
	 */
	private LoadingDialog loadingDialog;
	private Sign sign;
	private LoginDialog infoDialog;
	/**
	 * Parsed from reply 222. Messages 456 and 789 check it for null, while handleAppointmentClick,
	 * showSettingsDialog, requestPayForCall and reply 401 read it without a check.
	 */
	public AppointmentMessage appointmentMessage;
	private Agora agora;
	private String[] locationInfo;
	/**
	 * Value read from prefs in showSettingsDialog under a key suffixed with the appointment's
	 * message id. Reply 401 compares it again to decide whether to clear that key.
	 */
	private String cachedStatus;
	/**
	 * The only pager page. Messages 28 and 30 reach into its adapter and list view, and do nothing
	 * while it is null.
	 */
	private NearbyFragment nearbyFragment;
	/**
	 * Key shared by the fragment, its adapter and message 51, which reads a cached page list under
	 * it.
	 */
	private String cacheKey = StringHelper.decode("");

	/**
	 * Single dispatch point for UI events. It is passed to the grid adapter and to each
	 * LoadingDialog, so taps from those views arrive here as message codes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Voice-call tap from the grid. It is debounced to one per second and needs a
			// logged-in user, then stores the tapped user and row.
			case 41:
				if (!isRepeatedClick(1000)) {
					if (!isLoggedIn()) {
						gotoLogin();
						return;
					}
					targetUser = (User) msg.obj;
					currentPosition = msg.arg1;
					// Picks which prompt to show. If getLat() returns 5 and the call price is 10,
					// the low-balance path shows a type-2 dialog that leads to recharge; if
					// getLat() returns 10 or more, the type-1 dialog starts the call.
					if (CallState.isCallEnabled()) {
						if (MyApplication.currentUser.getLat() < MyApplication.userConfig.getCallPrice()) {
							Analytics.trackLowBalance();
							showRechargeDialog(2, 1);
						} else {
							showRechargeDialog(1, 1);
						}
					} else {
						showToast2(StringHelper.decode(""));
					}
				}
				return;
			// Builds the fragment list before the pager adapter because the adapter's getCount
			// reads fragments. After that it opens the coupon page if one is available.
			case 50:
				initFragmentList();
				initPagerAdapter();
				openAppSettings();
				return;
			// Posted at one-minute intervals by onConfigLoaded. It does nothing when
			// LaunchMiniProActivity is already on top or a stored flag is set.
			case 51:
				if (!TextUtils.equals(ViewUtils.getTopActivityName(MyApplication.getInstance2()), LaunchMiniProActivity.class.getCanonicalName())
						&& !SharedPrefs.getBoolean2(StringHelper.decode(""))) {
					CacheStore sstore = new CacheStore();
					if (sstore.get(cacheKey) != null
							&& ((PageList) sstore.get(cacheKey)).getItems() != null) {
						List plist = ((PageList) sstore.get(cacheKey))
								.getItems();
						// An empty cached list returns without launching anything. When there is
						// no cache at all, the page is still launched, just without an extra.
						if (plist == null || plist.isEmpty()) {
							return;
						}
						Random r = new Random();
						// nextInt(size) yields 0 to size-1, so with 3 cached items index 0, 1 or 2
						// is passed.
						startActivityWithExtra(LaunchMiniProActivity.class,
								StringHelper.decode(""),
								(Serializable) plist.get(r.nextInt(plist.size())));
					} else {
						startActivity2(LaunchMiniProActivity.class);
					}
				}
				return;
			// Opens the appointment detail page. The intent carries no extras, so the message id
			// and partner id reach that page only through these prefs.
			case 456:
				if (appointmentMessage != null) {
					Intent intent = new Intent();
					// 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if a DetailTestActivitiy is
					// already in the task, the activities above it are cleared instead of stacking
					// a new one.
					intent.setFlags(67108864);
					intent.setClass(NearbyActivity.this, DetailTestActivitiy.class);
					SharedPrefs
							.setLong(StringHelper
									.decode(""), appointmentMessage
									.getMessageId().longValue());
					SharedPrefs
							.setLong(StringHelper
									.decode(""), appointmentMessage
									.getPartner().getUserId().longValue());
					SharedPrefs.setString(StringHelper
							.decode(""),
							StringHelper.decode(""));
					startActivity(intent);
				}
				return;
			// Action on the appointment shown in the dialog. It needs a login and an appointment
			// already parsed by reply 222.
			case 789:
				if (!isLoggedIn()) {
					gotoLogin();
					return;
				}
				if (appointmentMessage != null) {
					EventTracker.reportOptionCountEvents(1);
					handleAppointmentClick();
				}
				return;
			// Updates one grid row in place after a state change. The row index comes from prefs,
			// written by message 35 or reply 118, and msg.obj is the marker string that selects
			// which field to set.
			case 28:
				Logger.log(StringHelper.decode(""), StringHelper.decode(""));
				String changeString = (String) msg.obj;
				// list position of the user whose state changed
				String UpdateLocationInPoolLocation = SharedPrefs.getString(StringHelper.decode(""));
				Logger.log(StringHelper.decode(""), "");
				if (!TextUtils.isEmpty(UpdateLocationInPoolLocation)) {
					if (nearbyFragment != null && nearbyFragment.adapter != null && nearbyFragment.adapter.getPageList() != null) {
						// parseInt throws on a non-numeric stored value. The size check skips
						// stale indexes, so index 5 in a 5-item list is left alone.
						int updateIndex = Integer.parseInt(UpdateLocationInPoolLocation);
						Vector values = nearbyFragment.adapter.getPageList().getItems();
						if (values != null && values.size() > updateIndex) {
							User choiceUser = (User) values.get(updateIndex);
							if (TextUtils.equals(changeString, StringHelper.decode(""))) {
								choiceUser.setWealth(2);
							} else if(TextUtils.equals(changeString, StringHelper.decode(""))) {
								choiceUser.setAge(1);
							}
							// Writes the changed user back and notifies the adapter so the grid
							// redraws that row.
							values.set(updateIndex , choiceUser);
							nearbyFragment.adapter.getPageList().setList(values);
							nearbyFragment.adapter.notifyDataSetChanged();
						}
					}
				}
				SharedPrefs.getString2(StringHelper.decode(""), null);
				return;
			// Sent when the current tab is reselected. It jumps to the top only when the list is
			// scrolled down, then starts a pull refresh.
			case 30:
				if ((nearbyFragment != null)
						&& (nearbyFragment.listView != null)) {
					if(nearbyFragment.listView.getFirstVisiblePosition()>0){
						ViewUtils.fixPlaListViewFling(nearbyFragment.listView);
						nearbyFragment.listView.setSelectionFromTop(0, 0);
					}
					nearbyFragment.listView.startRefresh();
				}
				return;
			// Creates a fresh dialog and records the tapped user's expire time in prefs. It then
			// sends the address request whose reply is tagged 222, where bindAppointment fills
			// this dialog.
			case 32:
				EventTracker.reportShareEvents();
				targetUser = (User) msg.obj;
				loadingDialog = new LoadingDialog(NearbyActivity.this, R.style.Dialog,
						handler);
				SharedPrefs.setLong(StringHelper
						.decode(""), targetUser.getVipExpireTime().longValue());
				ApiRequests.saveAddress(
						SharedPrefs
								.getLong2(StringHelper
										.decode("")),
						MyApplication.getLatitude(),
						MyApplication.getLongitude(), 5, true).request(
						getSelf(), 222,
						StringHelper.decode(""));
				loadingDialog.show();
				showLoadingDialog(StringHelper.decode(""));
				return;
			// Chat tap. It needs a login and a 1500 ms gap since the last accepted tap: taps at
			// t=1000 and t=2400 keep only the first, while a tap at t=2600 is accepted.
			case 34:
				if (!isLoggedIn()) {
					gotoLogin();
					return;
				}
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis - lastClickTime <= 1500) {
					return;
				}
				lastClickTime = currentTimeMillis;
				targetUser = (User) msg.obj;
				currentPosition = msg.arg1;
				chatInfo = MessageHelper.getConversationState(targetUser
						.getUserId().longValue() + "");
				String senderState = StringHelper.decode("");
				// senderState keeps its default when no conversation state exists or the stored
				// value is empty.
				if (chatInfo != null) {
					senderState = (String) chatInfo.get(StringHelper
							.decode(""));
					if (TextUtils.isEmpty(senderState))
						senderState = StringHelper.decode("");
				}
				// When both the sender state and the target's age match the decoded values, a chat
				// request goes through the API (reply 118) instead of opening the conversation
				// directly.
				if ((TextUtils.equals(senderState, StringHelper
						.decode("")))
						&& TextUtils.equals(targetUser.getAge() + "",
						StringHelper.decode(""))) {
					EventTracker.reportLaunchEvents();
					requestPrivateChat(targetUser);
					return;
				}
				// Opening a conversation needs a live IM connection; otherwise the user only gets
				// a toast.
				if (RongIM.getInstance().getCurrentConnectionStatus()
						.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
					RongIM.getInstance().startPrivateChat(
							getSelf(),
							targetUser.getUserId().longValue() + "",
							targetUser.getNickname());
				} else {
					showToast2(StringHelper
							.decode(""));
				}
				return;
			// Opens a private chat straight away: it has the same login and connection checks as
			// message 34, but no debounce or state check.
			case 33:
				if (!isLoggedIn()) {
					gotoLogin();
					return;
				}

				targetUser = ((User) msg.obj);
				if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
					RongIM.getInstance().startPrivateChat(getSelf(),
							targetUser.getUserId().longValue() + "",
							targetUser.getNickname());
				} else {
					showToast2(StringHelper
							.decode(""));
				}
				return;
			// Opens the head image detail page for the tapped user. It clears two flags first and
			// stores the row position as a string so message 28 can update that row later.
			case 35:
				if (!isLoggedIn()) {
					gotoLogin();
					return;
				}
				targetUser = ((User) msg.obj);
				int position = msg.arg1;
				SharedPrefs.setBoolean(StringHelper
						.decode(""), false);
				SharedPrefs.setBoolean(StringHelper
						.decode(""), false);
				SharedPrefs.setString(StringHelper
						.decode(""), "" + position);

				Intent intent = new Intent(NearbyActivity.this, HeadImageDetailActivity.class);
				intent.putExtra(StringHelper.decode(""), targetUser);
				startActivity(intent);
				return;
			default:
				return;
			}
		}
	};

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			v.getId();
		}

	};

	/**
	 * Sends the payment-channel query only when the config flag is set. Its reply, tag 301,
	 * launches a mini program.
	 */
	public void requestMiniProgramPay() {
		if (MyApplication.isConfigFlagSet()) {
			ApiRequests.queryByType(PayActivity1.getPayChannelCode(2), 1,
					MyApplication.userConfig.getPayAmount()).request(getSelf(), 301, StringHelper.decode(""));
		}
	}

	/**
	 * Prompt shown by message 41. For type 1, "stay" starts the call through requestCall(callType,
	 * 0); for type 2 it opens the recharge screen. "Exit" only dismisses.
	 */
	private void showRechargeDialog(final int type, final int callType) {
		final FcoinPromptDialog dialog = new FcoinPromptDialog(getSelf(), type);
		dialog.setListener(new FcoinPromptDialog.ActionListener() {
			@Override
			public void onExit() {
				dialog.dismiss();
			}

			@Override
			public void onStay() {
				switch (type) {
				case 1:
					requestCall(callType, 0);
					dialog.dismiss();
					break;
				case 2:
					startActivityWithExtra(RechargeVoiceActivity.class,
							StringHelper.decode(""), Integer.valueOf(1));
					dialog.dismiss();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sends the call request, tagged 331, only when calls are enabled and the signaling service
	 * exists and reports online as 1. Otherwise nothing happens and no message is shown. It reads
	 * targetUser.
	 */
	private void requestCall(int callType, int mode) {
		if (CallState.isCallEnabled() && SignalingService.agoraSignal != null
				&& SignalingService.agoraSignal.isOnline() == 1) {
			showLoadingDialog(StringHelper.decode(""));
			ApiRequests.queryPaged(targetUser.getUserId().longValue(), callType, mode).request(getSelf(), 331,
					StringHelper.decode(""));
		}
	}

	/**
	 * Returns true while less than intervalMs has passed since the last accepted tap, and then
	 * leaves lastCheckTime unchanged. With a tap accepted at 10000 and intervalMs 1000, a tap at
	 * 10600 is rejected and a tap at 11000 is accepted and becomes the new base.
	 */
	private boolean isRepeatedClick(int intervalMs) {
		long current = System.currentTimeMillis();
		long diff = Math.abs(current - lastCheckTime);
		if (diff < intervalMs) {
			return true;
		} else {
			lastCheckTime = current;
			return false;
		}
	}

	/**
	 * Checks the login first because everything after it reads currentUser. The views are bound
	 * before checkLoginAndInit because message 50 and onResume use viewPager and viewHolder.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		boolean isLogin = MyApplication.currentUser != null;
		if (!isLogin) {
			ActivityLauncher.launchIfLoggedIn(getSelf(), NearbyActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_nearby_main);
			showRewardDialog();
			checkLoginAndInit();
			Analytics.init();
		}

	}

	/**
	 * Opens the coupon page whenever GainCouponActivity.hasCoupon() is true. It runs once the
	 * pager has been built.
	 */
	protected void openAppSettings() {
		if (GainCouponActivity.hasCoupon()) {
			startActivity2(GainCouponActivity.class);
		}
	}

	/**
	 * Queries VIP data (reply 111), then either shows the location dialog or posts message 50 at
	 * once. The condition groups as (!fromIntent and both coordinates empty) or stored string
	 * empty, so an empty stored string shows the dialog even when fromIntent is true.
	 */
	private void checkLoginAndInit() {

		ApiRequests.queryVip().request(getSelf(),
				111);
		signHolder = new SignDialog(R.style.Dialog, this);
		fromIntent = getIntent().getBooleanExtra(
				StringHelper.decode(""), false);
		if (!fromIntent
				&& ((TextUtils.isEmpty(MyApplication.getLatitude())) && (TextUtils
						.isEmpty(MyApplication.getLongitude()))
				|| TextUtils.isEmpty(MyApplication.getStoredString4()))) {
			showLoginDialog();
		} else {
			handler.obtainMessage(50).sendToTarget();
		}
	}

	/**
	 * Asks the user for a hometown before the pager is built. Choosing one writes location prefs
	 * and posts message 50.
	 */
	private void showLoginDialog() {
		checkState = 0;
		MyApplication.loadAreaData();

		infoDialog = new LoginDialog(this, R.style.Dialog,
				StringHelper
						.decode(""));
		infoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Key code 4 with action 1 is KEYCODE_BACK on ACTION_UP. The event is consumed and
				// routed to handleBackPress, so back does not just dismiss the dialog.
				if ((keyCode == 4) && (event.getAction() == 1)) {
					handleBackPress();
					return true;
				}
				return false;
			}
		});
		infoDialog.setListener(new LoginDialog.OnSimpleHometownSelectedListener() {
			public void onHometownSelected(String label, String text) {
				// When label matches either decoded value, text is used as the lookup key and
				// stored; otherwise label is. The array found must have at least two entries
				// because indexes 1 and 0 are read next.
				if ((label.equals(StringHelper
						.decode("")))
						|| (label
						.equals(StringHelper
								.decode("")))) {
					locationInfo = MyApplication.secondDataMap
							.get(text);
					SharedPrefs.setString(
							StringHelper.decode(""), text);
				} else {
					locationInfo = MyApplication.secondDataMap
							.get(label);
					SharedPrefs.setString(
							StringHelper.decode(""), label);
				}
				SharedPrefs.setString(StringHelper
						.decode(""), locationInfo[1]);
				SharedPrefs.setString(StringHelper
						.decode(""), locationInfo[0]);
				// Appends the suffix only when it is missing, so a text that already ends with it
				// is not doubled.
				if (!text.endsWith(StringHelper.decode("")))
					text = text
							+ StringHelper.decode("");
				SharedPrefs
						.setString(
								StringHelper.decode(""),
								text);
				SharedPrefs.setString(StringHelper
						.decode(""),
						"");
				SharedPrefs.setString(StringHelper
						.decode(""), text);
				// Fetches the profile (reply 666) only when a current user id exists.
				if (MyApplication.getCurrentUserId() != null)
					ApiRequests.fetchProfile().request(getSelf(),
							666);
				handler.obtainMessage(50)
						.sendToTarget();
			}

		});
		infoDialog.show();
	}

	private void requestSign() {
		if (MyApplication.currentUser != null) {
			ApiRequests.queryHot().request(getSelf(), 88);
		}
	}

	/**
	 * If the first stored flag is set, message 28 is posted with one marker and nothing else runs.
	 * Otherwise message 28 may be posted with another marker, the city tab is selected and the
	 * daily sign request is made when due.
	 */
	protected void onResume() {
		super.onResume();
		boolean isFlushed = SharedPrefs.getBoolean3(StringHelper
				.decode(""), false);
		if (SharedPrefs.getBoolean3(StringHelper
				.decode(""), false)) {
			handler.obtainMessage(28,
					StringHelper.decode("")).sendToTarget();
		} else {
			if (isFlushed) {
				handler.obtainMessage(28,
						StringHelper.decode("")).sendToTarget();
			}
			viewHolder.selectTab(viewHolder.tabCity);
			if (shouldSignToday().booleanValue())
				requestSign();
		}
	}

	/**
	 * Only users whose platform is 1 qualify. The key is today's formatted date followed by the
	 * user id, and reply 88 stores the same form, so once a day's value is stored for this user no
	 * further sign request is made that day.
	 */
	private Boolean shouldSignToday() {
		if ((MyApplication.currentUser != null)
				&& (MyApplication.currentUser.getPlatform().intValue() == 1)) {
			String currentDate = new SimpleDateFormat(
					StringHelper.decode(""))
					.format(new Date());
			String sign = currentDate
					+ MyApplication.currentUser.getUserId();
			String today = SharedPrefs
					.getString(StringHelper
							.decode(""));
			if (!sign.equals(today))
				return Boolean.valueOf(true);
		}
		return Boolean.valueOf(false);
	}

	@Override
	public void refreshRedPoint() {
	}

	/**
	 * Sends the chat request with the user id and platform as strings. Reply 118 updates the row
	 * and sends the greet.
	 */
	protected void requestPrivateChat(User user) {
		showLoadingDialog(null);
		String userId = user.getUserId().longValue() + "";
		String platform = user.getPlatform().intValue() + "";
		ApiRequests.sendVerifyCode(userId, platform, 1).request(getSelf(),
				118, StringHelper.decode(""));
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Handles every network reply, chosen by the tag given to request().
	 */
	@Override
	public void handleResponse(HttpResponse resp, int tag) {
		JSONObject jsonBody = resp.getJsonBody();
		switch (tag) {
		// Code 0 updates the sign view, turns notifications on and stores today's marker. Code 2
		// stores the marker only, so the sign request is not retried today. Any other code shows
		// the server's message.
		case 88:
			dismissProgress();
			if (resp.getJsonBody().optInt(StringHelper
					.decode("")) == 0) {
				sign = JsonBeanParser.parseSign(resp.getJsonBody());
				updateSignView(sign);
				if (!MyApplication.appSettings.isNotifyEnabled()) {
					MyApplication.appSettings.setNotifyEnabled(true);
				}
				// This local sign shadows the field of the same name; only the formatted date is
				// used here.
				String sign = new SimpleDateFormat(StringHelper.decode(""))
						.format(new Date());
				SharedPrefs.setString(
						StringHelper.decode(""), sign
								+ MyApplication.currentUser.getUserId());
			} else if (resp.getJsonBody().optInt(StringHelper
					.decode("")) == 2) {
				String sign = new SimpleDateFormat(StringHelper.decode(""))
						.format(new Date());
				SharedPrefs.setString(
						StringHelper.decode(""), sign
								+ MyApplication.currentUser.getUserId());
			} else {
				showToast2(resp.getJsonBody().optString(StringHelper
						.decode("")));
			}
			break;
		// Parses the channel data and logs its id. Reply 331 sends this request when the call
		// request fails.
		case 110:
			int status = jsonBody.optInt(StringHelper
					.decode(""));
			if (status == 0) {
				agora = JsonBeanParser.parseAgoraWithId(resp.getJsonBody());
				int id = agora.getChannelId();
				Logger.log(StringHelper.decode(""),
						StringHelper.decode("")
								+ id);
			}
			break;
		// Stores the returned string only when the code is 0 and the string is not empty;
		// otherwise it writes "" so an old value does not remain.
		case 111:
			if (resp.getJsonBody().optInt(StringHelper
					.decode("")) == 0
					&& !TextUtils.isEmpty(resp.getJsonBody()
							.optString(StringHelper
									.decode("")))) {
				SharedPrefs
						.setString(
								StringHelper.decode(""),
								resp.getJsonBody().optString(StringHelper
										.decode("")));
			} else {
				SharedPrefs
						.setString(StringHelper
								.decode(""), "");
			}
			break;
		// On success it sets a flag, saves currentPosition for message 28 and posts that message,
		// then sends the greet returned in the body. currentPosition must still hold the row from
		// message 34 or 41.
		case 118:
			dismissProgress();
			if (jsonBody.optInt(StringHelper
					.decode("")) == 0) {
				showToast2(StringHelper
						.decode(""));
				SharedPrefs
						.setBoolean(StringHelper
								.decode(""), true);
				SharedPrefs
						.setString(StringHelper
								.decode(""), ""
								+ currentPosition);
				handler.obtainMessage(28,
						StringHelper.decode(""))
						.sendToTarget();
				sendGreetMessage(JsonBeanParser.parseGreet(resp.getJsonBody()));

				Analytics.trackDateSent();
			} else {
				showToast2(jsonBody.optString(StringHelper
						.decode("")));
			}
			break;
		// bindAppointment runs when no one is logged in, or when the partner is not the current
		// user. With no login, the short-circuit skips getCurrentUserId.
		case 222:
			dismissProgress();
			if (jsonBody.optInt(StringHelper
					.decode("")) == 0) {
				appointmentMessage = JsonBeanParser.parseAppointmentMessage(resp
						.getJsonBody());

				appointmentMessage.getLatitude().longValue();

				if ((!isLoggedIn())
						|| (appointmentMessage.getPartner()
								.getUserId().longValue() != MyApplication
								.getCurrentUserId().longValue()))
					bindAppointment(appointmentMessage);
			} else {
				showToast2(resp
						.getString(StringHelper
								.decode("")));
			}
			break;
		// Launches the release build of a mini program when appid and userName are both present;
		// path may be empty.
		case 301:
			if(jsonBody.optInt(StringHelper.decode("")) == 0) {
				String appid =  jsonBody.optString(StringHelper.decode(""));
				String userName =  jsonBody.optString(StringHelper.decode(""));
				String path =  jsonBody.optString(StringHelper.decode(""));
				if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(userName)) {
					IWXAPI api = WXAPIFactory.createWXAPI(getSelf(), appid);
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = userName;
					req.path = path;
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
					api.sendReq(req);
				}
			}
			break;
		// An outer code of 0 with an inner flag of 1 starts the call screen with request code
		// 1002, after marking the target with status 1. A channel name equal to the token shows a
		// toast and breaks out of the switch, which skips the location update below. A non-zero
		// code shows a toast and sends the query tagged 110.
		case 331:
			dismissProgress();
			if (jsonBody.optInt(StringHelper
					.decode("")) == 0) {
				if (jsonBody.optInt(StringHelper
						.decode("")) == 1) {
					Analytics.trackCallStarted();
					agora = JsonBeanParser.parseAgora(resp.getJsonBody());
					if (TextUtils.equals(agora.getChannelName(), agora.getToken())) {
						showToast2(StringHelper.decode(""));
						break;
					}
					targetUser.setStatus(1);
					startActivityWithExtras4(
							ChatSingleCallActivity.class,
							StringHelper
									.decode(""),
							targetUser,
							StringHelper
									.decode(""),
							agora,
							StringHelper
									.decode(""),
							Boolean.valueOf(false),
							StringHelper
									.decode(""),
							Integer.valueOf(1002));
				} else {
					Analytics.trackCallFailed();
					showToast2(StringHelper
							.decode(""));
				}
				// isNull is also true for a missing key, so the location is only updated when that
				// value is present and not null.
				if (!jsonBody
						.isNull(StringHelper
								.decode(""))) {
					MyApplication
							.updateLocation(
									null,
									Double.valueOf(jsonBody
											.optDouble(StringHelper
													.decode(""))));
				}
			} else {
				showToast2(StringHelper
						.decode(""));
				ApiRequests.queryPayment(2, 4,
						System.currentTimeMillis(), 0, 0).request(getSelf(),
						110,
						StringHelper.decode(""));
			}
			break;
		// For users who are not paid, the used-call count goes up by one, for example from 2 to 3.
		// It then updates the location and sends the request JSON as a text message to the
		// appointment partner.
		case 401:
			dismissProgress();
			if (jsonBody.optInt(StringHelper
					.decode("")) == 0) {
				if (!MyApplication.isPaidUser()) {
					int used = MyApplication.userConfig.getCallUsed();
					used += 1;
					MyApplication.userConfig.setCallUsed(used);
					Logger.log(StringHelper.decode(""), StringHelper.decode("")
							+ MyApplication.userConfig.getCallUsed());
				}

				MyApplication
						.updateLocation(
								Double.valueOf(jsonBody
										.optDouble(StringHelper
												.decode(""))),
								Double.valueOf(jsonBody
										.optDouble(StringHelper
												.decode(""))));
				EventTracker.reportChoiceEvents(0);
				String action = StringHelper.decode("");
				String txtMsg = "";
				txtMsg = JsonBuilder.buildRequestJson(
						StringHelper.decode(""), appointmentMessage
								.getMessageId().longValue(),
						Long.parseLong(jsonBody.optString(StringHelper
								.decode(""))),
						MyApplication.currentUser.getUserId().longValue(),
						StringHelper.decode(""));
				MessageHelper.sendTextMessage(
						action,
						appointmentMessage.getPartner().getUserId()
								.longValue() + "", txtMsg, null,
						0);
				// Seeds the conversation with the partner and marks it notified, so later state
				// lookups for that id find an entry.
				MessageHelper.initConversationValue(appointmentMessage
						.getPartner().getUserId().longValue()
						+ "", Integer.valueOf(1));
				MessageHelper.markConversationNotified(appointmentMessage
						.getPartner().getUserId().longValue()
						+ "");
				Analytics.trackPaymentSuccess();
				// Clears the per-appointment pref key, built as decoded prefix plus message id,
				// only when the status read in showSettingsDialog matched.
				if (TextUtils.equals(cachedStatus, StringHelper
						.decode("")))
					SharedPrefs.setString(StringHelper
							.decode("")
							+ appointmentMessage.getMessageId()
									.longValue(), null);
				showToast2(StringHelper
						.decode(""));
			} else {
				showToast2(jsonBody.optString(StringHelper
						.decode("")));
			}
			break;
		// Only dismisses the progress dialog; the code check has no branch body.
		case 666:
			dismissProgress();
			if (resp.getJsonBody().optInt(StringHelper
					.decode("")) == 0) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Type -1 shows the signed icon, the value and the count. Type 0 shows the icon and value but
	 * hides the count. Any other type hides the text block and loads the image URL instead. The
	 * value is cast to int, so 2.9 shows as 2.
	 */
	protected void updateSignView(Sign sign) {
		if (sign.getType() == -1) {
			signHolder.signedIcon.setVisibility(View.VISIBLE);
			signHolder.countText.setVisibility(View.VISIBLE);
			signHolder.valueText.setText(((int) sign.getValue())
					+ StringHelper.decode(""));
			signHolder.countText.setText(sign.getCount() + "");
			signHolder.descriptionLayout.setVisibility(View.VISIBLE);
			signHolder.imageView.setVisibility(View.GONE);
		} else if (sign.getType() == 0) {
			signHolder.signedIcon.setVisibility(View.VISIBLE);
			signHolder.countText.setVisibility(View.GONE);
			signHolder.valueText.setText(((int) sign.getValue())
					+ StringHelper.decode(""));
			signHolder.descriptionLayout.setVisibility(View.VISIBLE);
			signHolder.imageView.setVisibility(View.GONE);
		} else {
			signHolder.signedIcon.setVisibility(View.GONE);
			signHolder.countText.setVisibility(View.VISIBLE);
			signHolder.countText.setText(sign.getCount() + "");
			signHolder.descriptionLayout.setVisibility(View.GONE);
			signHolder.imageView.setVisibility(View.VISIBLE);

			ImageLoader loader = new ImageLoader(sign.getImageUrl(), null);

			loader.display(signHolder.imageView, 300);
		}
	}

	/**
	 * Sends the greet as a private text message only while IM is connected. On success it creates
	 * or updates the stored conversation state for targetUser. It then checks the two latest
	 * messages to decide whether the conversation stays.
	 */
	protected void sendGreetMessage(final Greet greet) {
		// Captured as final so the anonymous callbacks below can read it.
		final Integer status = greet.getStatus();
		TextMessage txtMsg = TextMessage.obtain(greet.getContent());
		txtMsg.setExtra(greet.getExtra());
		if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
					targetUser.getUserId().longValue() + "", txtMsg, null,
					null, new RongIMClient.SendMessageCallback() {

						public void onError(Integer arg0,
								RongIMClient.ErrorCode arg1) {
						}

						public void onSuccess(Object object) {
							onMessageSent((Integer) object);
						}

						public void onMessageSent(Integer message) {
							chatInfo = MessageHelper
									.getConversationState(targetUser
											.getUserId().longValue()
											+ "");
							// With no stored state, a new map is built and saved whole. Otherwise
							// saveConversationState is called with the same status, marriage and
							// platform values.
							if (chatInfo == null) {
								chatInfo = new ConcurrentHashMap();
								chatInfo.put(
										StringHelper.decode(""),
										targetUser.getMarriage() == null ? StringHelper
												.decode("")
												: ""
														+ targetUser
																.getMarriage()
																.intValue());
								chatInfo.put(
										StringHelper.decode(""),
										StringHelper.decode(""));
								chatInfo.put(
										StringHelper.decode(""),
										status == null ? StringHelper
												.decode("")
												: "" + status.intValue());
								chatInfo.put(StringHelper
										.decode(""), Boolean
										.valueOf(true));
								chatInfo.put(
										StringHelper.decode(""),
										targetUser.getPlatform() == null ? StringHelper
												.decode("")
												: ""
														+ targetUser
																.getPlatform()
																.intValue());
								MessageHelper.saveConversationMap(
										targetUser.getUserId()
												.longValue()
												+ "", chatInfo);
							} else {
								MessageHelper
										.saveConversationState(
												targetUser.getUserId()
														.longValue()
														+ "",
												null,
												status == null ? StringHelper
														.decode("")
														: "" + status.intValue(),
												Boolean.valueOf(true),
												targetUser.getMarriage() == null ? StringHelper
														.decode("")
														: ""
																+ targetUser
																		.getMarriage()
																		.intValue(),
												targetUser.getPlatform() == null ? StringHelper
														.decode("")
														: ""
																+ targetUser
																		.getPlatform()
																		.intValue(),
												null, null, null);
							}

							MessageHelper.initConversationValue(targetUser
									.getUserId().longValue()
									+ "", Integer.valueOf(1));
							// Asks for two messages so it can tell whether the greet is the only
							// one in the conversation.
							RongIM.getInstance()
									.getLatestMessages(
											Conversation.ConversationType.PRIVATE,
											targetUser.getUserId()
													.longValue()
													+ "", 2,
											new RongIMClient.ResultCallback() {
												public void onSuccess(
														Object object) {
													onLatestMessages((List) object);
												}

												public void onError(
														RongIMClient.ErrorCode arg0) {
												}

												public void onLatestMessages(
														List<io.rong.imlib.model.Message> messages) {
													// With no messages or just one, the conversation is
													// removed on the UI thread, so a greet alone leaves
													// no list entry.
													if (messages == null
															|| messages
																	.size() <= 1) {
														runOnUiThread(new Runnable() {
															public void run() {
																RongIM.getInstance()
																		.removeConversation(
																				Conversation.ConversationType.PRIVATE,
																				targetUser
																						.getUserId()
																						.longValue()
																						+ "",
																				null);
															}

														});
													}
												}
											});
						}
					}, null);
		} else {
			showToast2(StringHelper
					.decode(""));
		}
	}

	/**
	 * Fills the dialog created in message 32 with the partner's data. Distance is divided by 1000
	 * before formatting, so 2500 becomes 2.5 before the decimal pattern is applied.
	 */
	private void bindAppointment(AppointmentMessage msg) {
		loadingDialog.actionButton.setTag(StringHelper
				.decode(""));

		loadingDialog.avatarView.setImageURI(Uri.parse(ViewUtils
				.sanitizeUrl(msg.getPartner().getAvatar())));

		loadingDialog.nameText.setText(msg.getPartner().getNickname());
		if (msg.getPartner().getCoin().intValue() > 0) {
			loadingDialog.vipIcon.setVisibility(View.VISIBLE);
		} else {
			loadingDialog.vipIcon.setVisibility(View.GONE);
		}
		// Platform 0 gets the woman drawables; every other value gets the man drawables.
		if (msg.getPartner().getPlatform().intValue() == 0) {
			loadingDialog.sexLayout
					.setBackgroundResource(R.drawable.x_yh_icon_sex_woman_b);
			loadingDialog.sexIcon
					.setImageResource(R.drawable.icon_sex_woman);
		} else {
			loadingDialog.sexLayout
					.setBackgroundResource(R.drawable.x_yh_icon_sex_man_b);
			loadingDialog.sexIcon
					.setImageResource(R.drawable.icon_sex_man);
		}
		loadingDialog.levelText.setText(msg.getPartner().getLevel()
				+ "");

		DecimalFormat fnum = new DecimalFormat(
				StringHelper.decode(""));
		String dis = fnum.format(msg.getPartner().getDistance()
				.doubleValue() / 1000.0D);
		loadingDialog.distanceText.setText(dis
				+ StringHelper.decode(""));

		loadingDialog.occupationText.setText(msg.getOccupation()
				+ "");
		loadingDialog.districtText.setText(msg.getDistrict()
				+ "");

		String s = DateFormatter.format(msg.getCity(), StringHelper
				.decode(""), null);
		// Levels 1 to 5 each add their own suffix to the formatted time. Level 0 uses a separate
		// format call, and any other level leaves timeText as it was.
		int level = msg.getLevel();
		if (level == 1)
			loadingDialog.timeText.setText(s
					+ StringHelper.decode(""));
		else if (level == 2)
			loadingDialog.timeText.setText(s
					+ StringHelper.decode(""));
		else if (level == 3)
			loadingDialog.timeText.setText(s
					+ StringHelper.decode(""));
		else if (level == 4)
			loadingDialog.timeText.setText(s
					+ StringHelper.decode(""));
		else if (level == 5)
			loadingDialog.timeText.setText(s
					+ StringHelper.decode(""));
		else if (level == 0) {
			loadingDialog.timeText.setText(DateFormatter.format(
					msg.getCity(),
					StringHelper.decode(""),
					StringHelper.decode("")));
		}

		loadingDialog.contentText.setText(msg.getContent()
				+ "");
		// A target of 1 makes the button unclickable with the disabled background; any other value
		// makes it clickable.
		if (msg.getTarget().intValue() == 1) {
			loadingDialog.actionButton
					.setBackgroundResource(R.drawable.nearby_btn_is_bg);
			loadingDialog.actionButton.setClickable(false);
			loadingDialog.actionButton.setText(StringHelper
					.decode(""));
		} else {
			loadingDialog.actionButton
					.setBackgroundResource(R.drawable.nearby_btn_bg);
			loadingDialog.actionButton.setClickable(true);
			loadingDialog.actionButton.setText(StringHelper
					.decode(""));
		}

	}

	/**
	 * The flag defaults to true when it is absent; if it is set, it is reset to false before the
	 * activity goes away.
	 */
	protected void onDestroy() {
		boolean showOption = SharedPrefs.getBoolean3(
				StringHelper.decode(""), true);
		if (showOption)
			SharedPrefs.setBoolean(StringHelper
					.decode(""), false);
		super.onDestroy();
	}

	/**
	 * Skips the base implementation, so no fragment or view state is written to the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Binds the pager and the bottom tab bar. Reselecting a tab posts message 30 to scroll up and
	 * refresh.
	 */
	void showRewardDialog() {
		viewPager = ((ViewPager) findViewById(R.id.nearby_viewpager));
		viewHolder = new MainTabBar(this, findViewById(R.id.yh_bottom));
		viewHolder.setTabListener(new MainTabBar.TabListener() {
			public void onReselect() {
				handler.obtainMessage(30).sendToTarget();
			}
		});
	}

	/**
	 * Builds a new single-page list each time message 50 runs. The fragment and its adapter share
	 * userList and cacheKey.
	 */
	private void initFragmentList() {
		fragments = new ArrayList();
		nearbyFragment = new NearbyFragment(createAdapter(userList, cacheKey), cacheKey);
		fragments.add(nearbyFragment);
	}

	/**
	 * The page count and the pages come from fragments, so initFragmentList must run first.
	 */
	private void initPagerAdapter() {
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			public int getCount() {
				return fragments.size();
			}

			public Fragment getItem(int pos) {
				return (Fragment) fragments.get(pos);
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	private PageListAdapter<User> createAdapter(PageList<User> list, String extra) {
		return new NearbyGridAdapter(getSelf(), list, extra, handler);
	}

	/**
	 * Consumes every key passed here and routes it to handleBackPress.
	 */
	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		handleBackPress();
		return true;
	}

	private boolean isLoggedIn() {
		return MyApplication.currentUser != null;
	}

	private void gotoLogin() {
		ActivityLauncher.launchLoginWithFlag(getSelf(), LoginEnterActivity.class);
	}

	/**
	 * Your own appointment and an income of 1 each end with a toast. Otherwise the value from
	 * getAge() chooses the outcome: 0 with target 0 opens the settings path, 0 with target 1 shows
	 * a toast, 1 to 6 show toasts, and any other value does nothing.
	 */
	private void handleAppointmentClick() {
		int status = appointmentMessage.getAge();
		int isTmp = appointmentMessage.getIncome();
		if (appointmentMessage.getPartner().getUserId().longValue() == MyApplication
				.getCurrentUserId().longValue()) {
			showToast2(StringHelper.decode(""));
		} else if (isTmp == 1) {
			showToast2(StringHelper.decode(""));
		} else {
            switch (status) {
            case 0:
                if (appointmentMessage.getTarget().intValue() == 0)
                    showSettingsDialog();
                else if (appointmentMessage.getTarget().intValue() == 1)
                    showToast2(StringHelper.decode(""));
                break;
            case 1:
                showToast2(StringHelper.decode(""));
                break;
            case 2:
                showToast2(StringHelper.decode(""));
                break;
            case 3:
                showToast2(StringHelper.decode(""));
                break;
            case 4:
            case 5:
            case 6:
                showToast2(StringHelper.decode(""));
                break;
            default:
                break;
            }
		}
	}

	/**
	 * Stores the district, partner id and message id, then reads the per-appointment status. A
	 * paid user pays directly. Otherwise a non-zero price with an unmatched status opens the VIP
	 * page; a price of 0.0 or a matching status pays directly.
	 */
	protected void showSettingsDialog() {
		Double price = appointmentMessage.getPrice();
		SharedPrefs
				.setString(StringHelper.decode(""),
						appointmentMessage.getDistrict());
		SharedPrefs.setLong(StringHelper
				.decode(""), appointmentMessage.getPartner()
				.getUserId().longValue());
		SharedPrefs
				.setLong(StringHelper.decode(""),
						appointmentMessage.getMessageId().longValue());
		int count = MyApplication.userConfig.getCallCount();
		int used = MyApplication.userConfig.getCallUsed();
		Logger.log(StringHelper.decode(""), StringHelper.decode("") + used
				+ StringHelper.decode("") + count);
		cachedStatus = SharedPrefs.getString(StringHelper
				.decode("")
				+ appointmentMessage.getMessageId());
		if (MyApplication.isPaidUser())
			requestPayForCall();
		else if ((price.doubleValue() != 0.0D)
				&& (!TextUtils.equals(cachedStatus, StringHelper.decode("")))) {
			startActivityWithExtra(VipActivity.class,
					StringHelper.decode(""), NearbyActivity.class);
		} else {
			requestPayForCall();
		}
	}

	/**
	 * Sends the payment request for the current appointment; its reply is tagged 401.
	 */
	private void requestPayForCall() {
		showLoadingDialog(StringHelper.decode(""));
		ApiRequests.updateProfile(Long.valueOf(appointmentMessage.getMessageId().longValue()), null,
				null, null, 0L, 0).request(getSelf(), 401,
						StringHelper.decode(""));
	}

	/**
	 * Runs only when the config flag is set, the remaining count is not 0, a push list exists and
	 * the stored flag is still unset. It sets that flag first so the scheduling happens once. It
	 * then queues one message 51 per list entry: with 3 entries, at 0, 60000 and 120000 ms.
	 */
	@Override
	public void onConfigLoaded() {
		if ((MyApplication.isConfigFlagSet())
				&& (MyApplication.userConfig.getRemainCount() != 0)
				&& (MyApplication.userConfig.getPushList() != null)
				&& (!SharedPrefs.getBoolean2(StringHelper
						.decode("")))) {
			SharedPrefs.setBoolean(StringHelper
					.decode(""), true);
			for (int i = 0; i < MyApplication.userConfig.getPushList().size(); i++) {
				int interval = 1000 * 60;
				handler.sendEmptyMessageDelayed(51, i * interval);
			}
		}
	}

}
