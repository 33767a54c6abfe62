/*
 * Shows a paged list of users for the current user, filtered by a sex code, and lets the user open
 * a profile or send a chat invitation. onCreate shows any cached list, works out the first filter
 * and requests page one under request code 31. onResponse parses and caches that page, and
 * handleResponse, which reads the interestList it filled, pushes it to the adapter. Later pages
 * are requested from lastId under code 32 and appended. List rows and the filter panel drive the
 * shared Handler: message 11 opens a home page, 12 opens the invite dialog and 30 reloads page
 * one.
 */
package cn.pelderix.meetoftuhao.module.date.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.api.ApiRequests;
import cn.pelderix.meetoftuhao.bean.InterestList;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.base.view.TopBarView;
import cn.pelderix.meetoftuhao.module.date.adapter.InterestListAdapter;
import cn.pelderix.meetoftuhao.module.date.view.InviteShareDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MeHomeActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OthersHomeActivity;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.parser.JsonBeanParser;
import cn.pelderix.meetoftuhao.utils.ActivityLauncher;
import cn.pelderix.meetoftuhao.utils.EventTracker;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ViewUtils;

import frame.net.HttpResponse;
import frame.storage.CacheStore;
import frame.storage.SharedPrefs;
import frame.view.RefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestListActivity extends BaseActivity {

	/**
	 * Sex code sent with every query: onCreate derives it from the user's platform value, and
	 * checkDateChanged replaces it with 1 for male, 0 for female and 2 for all.
	 */
	private Integer sexFilter = -1;
	private InterestList interestList;
	private boolean hasMore;
	/**
	 * Paging cursor. It is set from page one and advanced after each appended page, and the
	 * load-more listener passes it to queryMessages.
	 */
	private long lastId;
	/**
	 * Parsed from a preference string in onCreate, so a non-numeric value throws
	 * NumberFormatException. It serves as the query owner, the cache-key suffix and the chat
	 * sender id.
	 */
	private long userId;
	private String sexPrefKey = StringHelper.decode("");
	private TopBarView topBar;
	private RefreshListView listView;
	private CacheStore<InterestList> listCache;
	private InterestListAdapter adapter;
	private RelativeLayout overflowBgLayout;
	private LinearLayout selectLayout;
	private RadioGroup sexGroup;
	private RadioButton femaleRadio;
	private RadioButton maleRadio;
	private RadioButton allRadio;
	private RelativeLayout floatLayout;
	private TranslateAnimation showAnimation;
	private TranslateAnimation hideAnimation;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * its cases run on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be a User. The current user's own id opens MeHomeActivity; any other id
			// is first saved to preferences and then OthersHomeActivity is opened.
			case 11:
				User user = (User) msg.obj;
				if (user.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
					startActivity2(MeHomeActivity.class);
				} else {
					SharedPrefs.setLong(StringHelper.decode(""), user.getUserId().longValue());
					startActivity2(OthersHomeActivity.class);
				}
				break;
			case 12:
				// Keeps the chosen row's user for sendShareMessage and loads the three profile
				// strings that sendShareMessage later requires to be non-empty.
				targetUser = (User) msg.obj;
				if (targetUser.getUserId().longValue() == MyApplication.getCurrentUserId().longValue()) {
					showToast2(StringHelper.decode(""));
				} else {
					nickname = SharedPrefs.getString(StringHelper.decode(""));
					summary = SharedPrefs.getString(StringHelper.decode(""));
					avatarUrl = SharedPrefs.getString(StringHelper.decode(""));
					// Both dialog buttons share clickListener, which tells them apart by view id.
					shareDialog = new InviteShareDialog(getActivity(), R.style.Dialog,
							avatarUrl, summary);
					shareDialog.cancelButton
							.setOnClickListener(clickListener);
					shareDialog.confirmButton
							.setOnClickListener(clickListener);
					shareDialog.extraView.setVisibility(View.GONE);
					shareDialog.confirmButton.setText(StringHelper.decode(""));
					if (!shareDialog.isShowing()) {
						shareDialog.show();
					}
				}
				break;
			case 30: // reload the first page with the current filter
				// The list jumps back to the top only when it is scrolled past the first row, so
				// the reloaded page starts in view.
				if (listView.getFirstVisiblePosition() > 0) {
					ViewUtils.fixListViewFling(listView);
					listView.setSelectionFromTop(0, 0);
				}
				listView.refreshComplete();
				// Uses code 31 and cursor 0, so the result replaces the list instead of being
				// appended.
				ApiRequests.queryMessages(userId, 0L, sexFilter)
						.send(getActivity(), 31, StringHelper.decode(""));
				break;
			}
		}

	};

	private String nickname;
	private String summary;
	private String avatarUrl;
	private InviteShareDialog shareDialog;
	private User targetUser;

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_invite_share_msg_cancle_btn: //弹出框取消
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				break;
			// Typed text wins; an empty box falls back to a stored default message. The dialog is
			// dismissed after the send call either way.
			case R.id.yh_invite_share_msg_confirm_btn: //邀约
				String msgText;
				if (shareDialog != null
						&& !TextUtils.isEmpty(shareDialog.messageEdit.getText()
								.toString())) {
					msgText = shareDialog.messageEdit.getText().toString();
				} else {
					msgText = SharedPrefs.getString(StringHelper.decode(""));
				}
				sendShareMessage(msgText);
				shareDialog.dismiss();
				break;
			// While the filter panel is open, the left button closes it instead of leaving the
			// screen.
			case R.id.top_main_left_ll:
				if (floatShowing) {
					dismissFloat(selectLayout);
				} else {
					finish();
				}
				break;
			// Acts only while the panel is open: it closes the panel, saves the chosen sex code
			// into sexFilter and posts message 30 to reload page one.
			case R.id.top_main_finish_tx: //点击筛选男/女
				if (floatShowing) {
					dismissFloat(selectLayout);
					checkDateChanged();
					handler.obtainMessage(30).sendToTarget();
				}
				break;
			}

		}
	};

	private boolean floatShowing = false;

	/**
	 * Pull-to-refresh reloads from cursor 0 under code 31. Offline, the header is closed after 200
	 * ms and a toast is shown instead.
	 */
	public RefreshListView.RefreshListener refreshListener = new RefreshListView.RefreshListener() {
		@Override
		public void onRefresh() {
			showMessage(StringHelper.decode(""));
			listView.resetFooterState();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				ApiRequests.queryMessages(userId, 0, sexFilter)
						.send(getActivity(), 31, StringHelper.decode(""));
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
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
	 * Requests the page after lastId under code 32. Offline, the footer is reset after 200 ms.
	 */
	RefreshListView.LoadListener loadMoreListener = new RefreshListView.LoadListener() {
		@Override
		public void onLoad() {
			showMessage(StringHelper.decode(""));
			listView.onRefreshComplete();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				ApiRequests.queryMessages(userId, lastId, sexFilter)
						.send(getActivity(), 32,
						StringHelper.decode(""));
			} else {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.resetFooterState();
					}

				}, 200);
				showToastCenter(StringHelper.decode(""));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user, the screen hands off to the launcher and closes itself before
		// any view is built.
		if (MyApplication.currentUser == null) {
			ActivityLauncher.launchIfLoggedIn(getActivity(),
					InterestListActivity.class);
			finish();
		} else {
			userId = Long.parseLong(SharedPrefs.getString2(StringHelper.decode(""),
							StringHelper.decode("")));
			setContentView(R.layout.yh_date_theme_interest_list);
			initTopBar();
			bindListView();
			listCache = new CacheStore<>();
			// Any cached list is shown at once while a fresh request is in flight. The key is the
			// same prefix plus userId that onResponse writes.
			interestList = listCache.get(StringHelper.decode("") + userId);
			if (interestList != null) {
				adapter = new InterestListAdapter(getActivity(),
						interestList.getList(), handler);
			} else {
				adapter = new InterestListAdapter(getActivity(), null, handler);
			}
			listView.setAdapter(adapter);
			// For example, a platform value of 0 makes the first query send sex 1.
			sexFilter = MyApplication.currentUser == null?2:MyApplication.currentUser.getPlatform();
			// swap 0 and 1, anything else becomes 2
			if (sexFilter != null && sexFilter == 0) {
				sexFilter = 1;
			} else if (sexFilter != null && sexFilter == 1) {
				sexFilter = 0;
			} else {
				sexFilter = 2;
			}
			ApiRequests.queryMessages(userId, 0, sexFilter)
					.send(getActivity(), 31, StringHelper.decode(""));
			// Shows the header spinner and keeps load-more off until a response reports more
			// pages.
			setupListView();
			initFloatViews();
		}
	}

	/**
	 * Sends only when a target is set, all three profile strings are present and the IM client is
	 * connected; otherwise nothing happens. It opens a private chat, then sends a rich message
	 * whose digest is the summary, shortened when it is longer than 60 characters.
	 */
	protected void sendShareMessage(String inviteMsg) {
		if (targetUser != null && !TextUtils.isEmpty(nickname) && !TextUtils
				.isEmpty(summary) && !TextUtils.isEmpty(avatarUrl)) {
			if (RongIM.getInstance().getCurrentConnectionStatus()
					.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				long targetUserId = targetUser.getUserId();
				RongIM.getInstance().startPrivateChat(getActivity(),
						targetUserId + "", targetUser.getNickname() + "");

				RichContentMessage richContentMessage = RichContentMessage
						.obtain(StringHelper.decode("")+inviteMsg,
								summary.length() > 60
										? summary.substring(0, 61) : summary,
								avatarUrl);
				// The extra JSON carries this user's id alongside the invitation text.
				richContentMessage.setExtra(buildMessageExtra(userId));

				RongIM.getInstance().sendMessage(
						Conversation.ConversationType.PRIVATE,
						targetUserId + "",
						richContentMessage,
						"",
						userId + "",
						new RongIMClient.SendMessageCallback() {
							@Override
							public void onSuccess(Integer integer) {
								// On success an activity event is reported before the toast; a
								// failure only shows a toast.
								EventTracker.reportActivityEvents();
								showToast2(StringHelper.decode(""));
							}

							@Override
							public void onError(Integer integer,
									RongIMClient.ErrorCode errorCode) {
								showToast2(StringHelper
										.decode(""));
							}
						}, null);
			}
		}
	}

	/**
	 * Builds a JSON object holding the given user id and a fixed marker. A JSONException is only
	 * logged, so whatever was put before it is still returned.
	 */
	private String buildMessageExtra(long userId) {
		JSONObject object = new JSONObject();
		try {
			object.put(StringHelper.decode(""), userId);
			object.put(StringHelper.decode(""),
					StringHelper.decode(""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * The load listener stays null here; updateLoadState attaches it only once a page reports more
	 * data.
	 */
	private void setupListView() {
		listView.showHeadRefreshing();
		listView.setOnRefreshListener(refreshListener);
		listView.setCanRefresh(true);
		listView.setOnLoadListener(null);
		listView.setCanLoadMore(false);
	}

	private void bindListView() {
		listView = (RefreshListView) findViewById(R.id.yh_date_theme_interest_lv);
	}

	private void initTopBar() {
		topBar = new TopBarView(getActivity(),
				findViewById(R.id.yh_top));
		topBar.leftLayout.setVisibility(View.VISIBLE);
		topBar.menuIcon.setImageResource(R.drawable.btn_bar_icon_default_normal);
		topBar.finishText.setText(StringHelper.decode(""));
		topBar.leftLayout.setOnClickListener(clickListener);
		topBar.finishText.setOnClickListener(clickListener);
	}

	/**
	 * For code 31 with status 0, the page is parsed into interestList, lastId and hasMore and
	 * cached. A non-zero status leaves the earlier list untouched.
	 */
	@Override
	public void onResponse(HttpResponse response, int requestCode) {
		switch (requestCode) {
		case 31:
			if (response.getJson().optInt(StringHelper.decode("")) == 0) {
				interestList = JsonBeanParser.parseInterestList(response
						.getJson());
				lastId = interestList.getLastId();
				hasMore = interestList.isHasMore();
				CacheStore.put(StringHelper.decode("") + userId,
						interestList);
			}
			break;
		}
	}

	/**
	 * Code 31 replaces the adapter data. Code 32 parses the new page, copies its cursor and
	 * hasMore onto the existing list and appends its rows. For example, if page one ends at lastId
	 * 40 and the next page returns 20, the following load asks from 20.
	 */
	@Override
	public void handleResponse(HttpResponse response, int requestCode) {
		JSONObject json = response.getJson();
		switch (requestCode) {
		case 31:
			listView.onRefreshComplete();
			if (json.optInt(StringHelper.decode("")) == 0) {
				adapter.setData(interestList.getList());
				updateLoadState();
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;
		case 32:
			listView.resetFooterState();
			if (json.optInt(StringHelper.decode("")) == 0) {
				InterestList list = JsonBeanParser.parseInterestList(response.getJson());
				interestList.setHasMore(list.isHasMore());
				interestList.setLastId(list.getLastId());
				interestList.getList().addAll(list.getList());
				adapter.setData(interestList.getList());
				lastId = interestList.getLastId();
				updateLoadState();
			} else {
				showToast2(json.optString(StringHelper.decode("")));
			}
			break;
		}
	}

	/**
	 * Any failed request closes both the header spinner and the footer, whatever its code.
	 */
	@Override
	public void onRequestError(int requestCode) {
		super.onRequestError(requestCode);
		listView.onRefreshComplete();
		listView.resetFooterState();
	}

	/**
	 * When no more pages remain, load-more is switched off but the listener stays attached.
	 * Refresh is re-enabled in both cases.
	 */
	private void updateLoadState() {
		if (interestList.isHasMore()) {
			listView.setOnLoadListener(loadMoreListener);
			listView.setCanLoadMore(true);
		} else {
			listView.setCanLoadMore(false);
		}
		listView.setCanRefresh(true);
	}

	/**
	 * An open panel takes the back key: it is closed and false is returned instead of deferring to
	 * BaseActivity.
	 */
	@Override
	public boolean handleBackKey(int keyCode, KeyEvent event) {
		if (floatShowing) {
			dismissFloat(selectLayout);
			return false;
		} else {
			return super.handleBackKey(keyCode, event);
		}
	}

	private void initFloatViews() {
		floatLayout = (RelativeLayout) findViewById(R.id.interest_overflow_float_rl);
		overflowBgLayout = (RelativeLayout) findViewById(R.id.interest_overflow_float_bg_rl);
		selectLayout = (LinearLayout) findViewById(R.id.interest_select_ll);
		sexGroup = (RadioGroup) findViewById(R.id.interest_float_sex_rg);
		allRadio = (RadioButton) findViewById(R.id.interest_float_sex_all_rb);
		maleRadio = (RadioButton) findViewById(R.id.interest_float_sex_male_rb);
		femaleRadio = (RadioButton) findViewById(R.id.interest_float_sex_female_rb);
		restoreSexFilter();
		// Tapping the dimmed background outside the panel closes it.
		overflowBgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (floatShowing) {
					dismissFloat(selectLayout);
				}
			}

		});
		// Setting even a null listener makes the panel clickable, so taps inside it are not passed
		// to the background that closes it.
		selectLayout.setOnClickListener(null);
		initAnimations();
	}

	/**
	 * Puts the top bar back to its menu-icon state and slides the panel out. floatLayout is hidden
	 * only when the hide animation ends.
	 */
	public void dismissFloat(View menu) {
		floatShowing = false;
		topBar.finishText.setVisibility(View.GONE);
		topBar.menuIcon.setVisibility(View.VISIBLE);
		menu.startAnimation(hideAnimation);
	}

	/**
	 * The show animation slides in from one parent height above over 200 ms; the hide animation
	 * slides up by the same distance in 150 ms.
	 */
	private void initAnimations() {
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
				-1F, Animation.RELATIVE_TO_PARENT, 0.0F);

		showAnimation.setDuration(200L);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F,
				Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT,
				0.0F, Animation.RELATIVE_TO_PARENT, -1F);
		hideAnimation.setDuration(150L);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				floatLayout.setVisibility(View.GONE);
			}

		});
	}

	/**
	 * Preference default 2 selects "all", 1 selects male, and any other stored value selects
	 * female.
	 */
	private void restoreSexFilter() {
		int sex = SharedPrefs.getInt(sexPrefKey, 2);
		if (sex == 2) {
			allRadio.setChecked(true);
		} else if (sex == 1) {
			maleRadio.setChecked(true);
		} else {
			femaleRadio.setChecked(true);
		}
	}

	/**
	 * Maps the checked radio button to a sex code, for example female to 0, and writes it to both
	 * the preference and sexFilter. Any id other than male or female, including no selection,
	 * gives 2.
	 */
	public void checkDateChanged() {
		int newSex;
		switch (sexGroup.getCheckedRadioButtonId()) {
		case R.id.interest_float_sex_male_rb:
			newSex = 1;
			break;
		case R.id.interest_float_sex_female_rb:
			newSex = 0;
			break;
		default:
			newSex = 2;
			break;
		}
		SharedPrefs.setInt(sexPrefKey, newSex);
		sexFilter = newSex;
	}

}
